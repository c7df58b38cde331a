package com.evvidor.handy.timeline

import android.content.Context
import com.evvidor.handy.R
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.util.Util
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A single representation for every kind of timeline event.
 */
class TimelineEvent(
        val title: String,
        val subtitle: String,
        val details: String = "",
        val comments: String? = "",
        val drawableId: Int,
        var startTimestamp: Long = 0,
        var endTimestamp: Long,
        val eventType: EventType,
        var isSentToServer: Boolean = false,
        // Reference to the corresponding card
        var card: Card? = null,
        // Payment type stored as a string
        val paymentType: String = "",
        var timelineType: Int = 1,
        var alignment: Int = 0,
        var total: Double = 0.0

) : Comparable<TimelineEvent> {

    /**
     * Not a constructor parameter, so callers must set it after creating the event.
     */
    var customerId: Long = 0

    enum class EventType {
        VISIT_EFFECTIVE,
        VISIT_NOT_EFFECTIVE,
        SALES_ORDER,
        SALES_ORDER_ROUTE,
        RETURN_ORDER,
        SCHEDULED_VISIT,
        PAYMENTS,
        NOTIFICATION,
        FORM,
        DELIVERY_EFFECTIVE,
        DELIVERY_NOT_EFFECTIVE,
        SCHEDULED_DELIVERY,
        SCHEDULED_DELIVERY_DELIVERED,
        INVENTORY,
        RETURN_REQUEST
    }

    /**
     * An endTimestamp of 0 means no end time, so only the start hour is formatted. Otherwise both
     * hours are filled into the range format, for example "09:30" and "10:15" with "HH:mm".
     */
    fun getStringHour(context: Context): String {
        //If there is no end timestamp, we just show the start hour
        return if (endTimestamp == 0L) context.getString(R.string.timeline_event_single_hour_format).format(SimpleDateFormat(TIMELINE_EVENT_HOUR_FORMAT, Locale.getDefault()).format(startTimestamp))
        else
            //otherwise we show the start hour and the end hour
            context.getString(R.string.timeline_event_hour_format).format(SimpleDateFormat(TIMELINE_EVENT_HOUR_FORMAT, Locale.getDefault()).format(startTimestamp), SimpleDateFormat(TIMELINE_EVENT_HOUR_FORMAT, Locale.getDefault()).format(endTimestamp))
    }

    /**
     * Sorts in descending order of startTimestamp, so the newest event comes first. Other fields
     * never break ties.
     */
    override fun compareTo(other: TimelineEvent): Int {
        return other.startTimestamp.compareTo(startTimestamp)
    }

    /**
     * Equality depends only on startTimestamp after Util.removeLastNDigits(..., 3). Title, type
     * and the other fields are ignored, so two different events with matching reduced timestamps
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return Util.removeLastNDigits(this.startTimestamp, 3) == Util.removeLastNDigits((other as TimelineEvent).startTimestamp, 3)
    }

    /**
     * Uses the same reduced startTimestamp as equals, so equal events hash the same.
     */
    override fun hashCode(): Int {
        return Util.removeLastNDigits(startTimestamp, 3).hashCode()
    }

    companion object {
        private const val TAG = "TimelineEvent"
        /**
         * 24-hour pattern read in the default locale's time zone, so 14:05 stays "14:05" rather
         * than "2:05".
         */
        const val TIMELINE_EVENT_HOUR_FORMAT = "HH:mm"
    }
}
