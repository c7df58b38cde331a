/*
 * Reloads the fragment's timeline events for the day when a payments update ends, and only on
 * success also starts a route type check.
 */
package com.evvidor.handy.timeline

import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.services.ProductService

class TimelineReloadPaymentsListener(private val timelineFragment: TimelineFragment) : PaymentsService.PaymentsUpdateListener {
    override fun onPaymentsUpdated() {
        timelineFragment.getTimelineEventsForDay()
        // Both callbacks are empty, so the check's outcome never reaches the timeline.
        ProductService.checkRouteType(object : ProductService.OnCheckRouteTypeListener {
            override fun onRouteTypeCheckFinished() {}
            override fun onErrorRouteTypeCheck(errorMessage: String) {}
        })
    }

    override fun onErrorUpdatingPayments(errorMessage: String) {
        timelineFragment.getTimelineEventsForDay()
    }
}
