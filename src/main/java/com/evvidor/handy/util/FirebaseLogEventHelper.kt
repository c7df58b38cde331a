package com.evvidor.handy.util

import android.util.Log

/**
 * Records which app features are used. Each event is written to the app log as
 * "feature category=<category> name=<name>".
 */
object FirebaseLogEventHelper {

    private const val TAG = "FeatureTracking"

    enum class LogEventCategory {
        Print,
        Visit
    }

    fun logFeatureTracking(category: LogEventCategory, name: String) {
        Log.i(TAG, "feature category=${category.name} name=$name")
    }
}
