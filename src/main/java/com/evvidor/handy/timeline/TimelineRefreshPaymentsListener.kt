/*
 * Reloads the day's timeline events on the given fragment when a payments update ends, whether it
 * succeeded or failed.
 */
package com.evvidor.handy.timeline

import com.evvidor.handy.services.PaymentsService

class TimelineRefreshPaymentsListener(private val timelineFragment: TimelineFragment) : PaymentsService.PaymentsUpdateListener {
    override fun onPaymentsUpdated() {
        timelineFragment.getTimelineEventsForDay()
    }

    override fun onErrorUpdatingPayments(errorMessage: String) {
        timelineFragment.getTimelineEventsForDay()
    }
}
