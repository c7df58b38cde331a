package com.evvidor.handy.location

/**
 * Stops the location updates the app requested through [HandyRadar].
 */
object TrackLocationHelper {
    fun removeLocationUpdates() {
        HandyRadar.stopLocationTracking()
    }
}
