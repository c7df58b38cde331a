/*
 * A card whose event date, unless one is assigned, is set on first read to today at 23:59:58, so
 * it falls at the end of the day.
 */
package com.evvidor.handy.views

import com.evvidor.handy.interfaces.Card

import java.util.Calendar
import java.util.Date

class SalesTotalForDayCard : Card() {
    internal var date: Date? = null

    /**
     * The time is computed once and cached in date, and milliseconds keep their value from the
     * current time.
     */
    override val eventDate: Date get() {
        if (date == null) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 58)
            date = Date(calendar.timeInMillis)
        }
        return date!!
    }
}
