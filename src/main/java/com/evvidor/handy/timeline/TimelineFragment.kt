package com.evvidor.handy.timeline

import androidx.fragment.app.Fragment

/**
 * Timeline of one day's events.
 */
class TimelineFragment : Fragment() {

    /**
     * Called by TimelineRefreshPaymentsListener and TimelineReloadPaymentsListener once payments
     * are updated. Loading the day's events belongs to the full screen (TimelinePresenter); until
     * then there is no list to reload.
     */
    fun getTimelineEventsForDay() {
    }
}
