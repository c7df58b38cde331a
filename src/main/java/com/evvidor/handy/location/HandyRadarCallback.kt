package com.evvidor.handy.location

import android.location.Location

/**
 * Receives the result of a [HandyRadar] location or geofence request.
 */
interface HandyRadarCallback {
    fun onCallback(status: HandyRadar.RadarStatus, location: Location?)
}
