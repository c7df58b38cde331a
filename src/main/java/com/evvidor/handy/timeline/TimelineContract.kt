/*
 * Declares the three interfaces the timeline code is divided into. Api, implemented by
 * TimelineApi, covers database, cache and network access. Presenter loads a day's events and
 * derives delivery figures, and View shows the results, the loading state and errors. Api reads
 * come back either as suspend return values or through callback parameters.
 */
package com.evvidor.handy.timeline

import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.mission.models.MissionSchedule
import org.json.JSONObject
import java.util.Calendar

interface TimelineContract {

    interface Api {
        fun deleteSalesOrderFromDeb(salesOrderId: Long)
        fun saveDayToCache(dayInitialTimestamp: Long)
        fun isDayInCache(dayInitialTimestamp: Long): Boolean
        /**
         * Results arrive only through the two callbacks: the JSON response on success or an error
         * message on failure.
         */
        fun downloadUserActivityForDate(
            startDate: Long,
            endDate: Long,
            listener: (JSONObject) -> Unit,
            errorListener: (String) -> Unit
        )
        /**
         * Lets callers drop pending user activity downloads before starting a new one; TimelineApi
         * does this by request tag.
         */
        fun cancelPreviousUserActivityRequest()
        fun getDeliveriesFromDbForDate(calendar: Calendar, listener: (ArrayList<Delivery>) -> Unit)
        suspend fun getNotificationsFromDbForDate(calendar:  Calendar): ArrayList<Notification>
        fun getMissionSchedulesForDayFromDb(
            initialTime: Long,
            finalTime: Long,
            listener: (ArrayList<MissionSchedule>) -> Unit
        )
        fun getNumberOfCreatedCustomersFromDb(initialTime: Long, finalTime: Long, listener: (Int) -> Unit)
        fun getTotalScheduledAndDoneDeliveriesForDay(calendar: Calendar, listener: (Int) -> Unit)
        fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit)
        suspend fun getLocalEventCardsBetweenDates(startCalendar: Calendar, endCalendar: Calendar): ArrayList<Card>
    }

    interface Presenter {
        fun getTimelineEventsForDay(startCalendar: Calendar, endCalendar: Calendar, getRemoteEvents: Boolean)
        fun getScheduledDeliveriesTitlePercentage(calendar: Calendar, scheduledDeliveriesEventList: ArrayList<TimelineEvent>)
        fun checkNotSentDeliveriestoReload(filteredTimelineEventList: ArrayList<TimelineEvent>)
    }

    interface View {
        fun convertCardsToTimelineEvents(cardList: List<Card>)
        fun hideSwipeRefreshProgress()
        fun dismissLoadingWheel()
        fun setScheduledDeliveriesFilterTitle(
            percentage: Double,
            totalDeliveries: Int,
            totalScheduledAndDoneDeliveries: Int
        )
        /**
         * isSwipeRefresh defaults to false, so callers that are not refreshing by swipe can omit
         * it.
         */
        fun updateDisplayedData(isSwipeRefresh: Boolean = false)
        fun onErrorDownloadingData(errorMessage: String)
    }
}
