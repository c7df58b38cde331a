package com.evvidor.handy.services

import android.content.Context
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.timeline.TimelineApi
import com.evvidor.handy.util.DateUtil
import java.util.Calendar

/**
 * Downloads today's user activity, the same reply the timeline screen shows, during a sync.
 */
object TimelineService {

    private const val TIMELINE_PREFS_NAME = "timeline_prefs"

    interface OnTimelineDownloadedListener {
        fun onTimelineDownloaded()
        fun onErrorDownloadingTimeline(errorMessage: String)
    }

    /**
     * The reply is kept in "timeline_prefs" under the day's start timestamp, and that day is added
     * to the cached days the timeline checks. Both are wiped by ConfigurationsManager.clear.
     */
    fun updateRemotely(onTimelineDownloadedListener: OnTimelineDownloadedListener) {
        val dayRange = DateUtil.getDayInitialAndFinalTime(Calendar.getInstance())
        val dayInitialTimestamp: Long = dayRange.first!!

        HandyApiClient.downloadUserActivityForDate(dayInitialTimestamp, dayRange.second!!, { userActivityJson ->
            if (userActivityJson.optBoolean("error", false)) {
                onTimelineDownloadedListener.onErrorDownloadingTimeline(
                    userActivityJson.optString("message", "Hubo un error al descargar actividad de usuario"))
            } else {
                HandyApplication.appContext.getSharedPreferences(TIMELINE_PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(dayInitialTimestamp.toString(), userActivityJson.toString())
                    .apply()
                TimelineApi().run { if (!isDayInCache(dayInitialTimestamp)) saveDayToCache(dayInitialTimestamp) }
                onTimelineDownloadedListener.onTimelineDownloaded()
            }
        }, { errorMessage ->
            onTimelineDownloadedListener.onErrorDownloadingTimeline(errorMessage)
        })
    }
}
