package com.evvidor.handy.location

import android.os.Handler
import android.os.Looper
import com.evvidor.handy.handyradar.HandyRadarApi

/**
 * A pending location request of [HandyRadarApi]. If no location arrives within [interval]
 * milliseconds, the request times out and its [callback] gets ERROR_LOCATION_TIMEOUT.
 */
class RadarLocationRequest(val interval: Long, val callback: HandyRadarCallback) {
    // The timer runs on the main looper, the same thread that delivers the location updates.
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { HandyRadarApi.sharedInstance.didTimeout(this) }

    init {
        handler.postDelayed(timeout, interval)
    }

    fun stopTimer() {
        handler.removeCallbacks(timeout)
    }
}
