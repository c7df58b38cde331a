/*
 * Implements the timeline's data access by delegating to DbTaskManager, HandyApiClient, the Volley
 * request queue and CardService. It also records already loaded days as a comma-separated string
 * inside the saved configurations. Suspend methods run their reads on the IO dispatcher and return
 * the list directly. The other reads hand their result to a callback supplied by the caller.
 */
package com.evvidor.handy.timeline

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.mission.models.MissionSchedule
import com.evvidor.handy.services.CardService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Calendar

class TimelineApi: TimelineContract.Api {

    override suspend fun getNotificationsFromDbForDate(calendar: Calendar): ArrayList<Notification> {
        return withContext(Dispatchers.IO) { DbTaskManager.getNotificationsFromDbForDate(calendar) }
    }

    override fun deleteSalesOrderFromDeb(salesOrderId: Long) {
        // The completion callback is empty, so callers get no signal when the deletion ends.
        DbTaskManager.deleteSalesOrderFromDb(salesOrderId) { }
    }

    /**
     * Save as cached day
     */
    override fun saveDayToCache(dayInitialTimestamp: Long) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // Appends the timestamp plus a trailing separator with no duplicate check, e.g. cache
        // "100," plus day 200 becomes "100,200,", and saving 200 again gives "100,200,200,".
        configurations.dayTimestampCache = configurations.dayTimestampCache + dayInitialTimestamp + DAY_CACHE_SEPARATOR
        ConfigurationsManager.saveConfigurations(configurations)
    }

    /**
     * Check if a day is already cached
     */
    override fun isDayInCache(dayInitialTimestamp: Long): Boolean {
        val configurations = ConfigurationsManager.loadConfigurations()
        // Splitting "100,200," gives "100", "200" and an empty last token; whole tokens are
        // compared, so 200 is found but 20 is not. The !! throws if the cache string is null.
        return configurations.dayTimestampCache!!.split(DAY_CACHE_SEPARATOR).contains(dayInitialTimestamp.toString())
    }

    /**
     * Download user activity
     */
    override fun downloadUserActivityForDate(startDate: Long, endDate: Long, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        HandyApiClient.downloadUserActivityForDate(startDate, endDate, { listener.invoke(it) }) { errorListener.invoke(it) }
    }

    override fun cancelPreviousUserActivityRequest() {
        // Cancels every request in the shared Volley queue that carries this tag, not just the
        // most recent one.
        VolleyHelper.getInstance().requestQueue.cancelAll(GET_USER_ACTIVITY_REQUEST_TAG)
    }

    override fun getMissionSchedulesForDayFromDb(initialTime: Long, finalTime: Long, listener: (ArrayList<MissionSchedule>) -> Unit) {
        DbTaskManager.getMissionSchedulesBetweenTimes(initialTime, finalTime, listener)
    }

    override fun getNumberOfCreatedCustomersFromDb(initialTime: Long, finalTime: Long, listener: (Int) -> Unit) {
        DbTaskManager.getNumberOfCreatedCustomersBetweenTimes(initialTime, finalTime, listener)
    }

    override fun getTotalScheduledAndDoneDeliveriesForDay(calendar: Calendar, listener: (Int) -> Unit) {
        DbTaskManager.getTotalScheduledAndDoneDeliveriesForDay(calendar, listener)
    }

    override fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit) {
        DbTaskManager.getNotSentDeliveries(listener)
    }

    override suspend fun getLocalEventCardsBetweenDates(startCalendar: Calendar, endCalendar: Calendar): ArrayList<Card> {
        return withContext(Dispatchers.IO) {
            // Builds the cards on the IO dispatcher and copies them into a new ArrayList to match
            // the return type.
            CardService(startCalendar, endCalendar).cards.let { ArrayList(it) }
        }
    }

    override fun getDeliveriesFromDbForDate(calendar: Calendar, listener: (ArrayList<Delivery>) -> Unit) {
        DbTaskManager.getDeliveriesFromDbForDate(calendar) { listener.invoke(it) }
    }


    companion object {
        private const val DAY_CACHE_SEPARATOR = ","
        const val GET_USER_ACTIVITY_REQUEST_TAG = "get user activity request"
    }
}
