/*
 * Converts between Calendar day-of-week constants and a pipe-separated string of two-letter codes,
 * and between times and "HH:mm" strings. The two day converters are inverses for valid codes. The
 * abstract class cannot be instantiated, so callers use its companion functions.
 */
package com.evvidor.handy.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

abstract class RecurrenceDaysAndHoursUtil {
    companion object {
        const val defaultFrequency = "weekly"

        private const val hourFormat = "HH:mm"
        private const val daySeparator = "|"
        private const val mo = "mo"
        private const val tu = "tu"
        private const val we = "we"
        private const val th = "th"
        private const val fr = "fr"
        private const val sa = "sa"
        private const val su = "su"
        /**
         * The list runs Monday first, not in Calendar's Sunday-first numeric order.
         */
        val allDaysOfWeek = listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)

        /**
         * Matching is case-sensitive and unknown tokens are dropped, while order and duplicates
         * are kept. For example, "mo|xx|fr" gives [MONDAY, FRIDAY], and "" gives an empty list.
         */
        fun getWeekDaysFromShortWeekDays(shortWeekDays: String): List<Int> {
            return shortWeekDays.split(daySeparator)
                .mapNotNull {
                    when (it) {
                        mo -> Calendar.MONDAY
                        tu -> Calendar.TUESDAY
                        we -> Calendar.WEDNESDAY
                        th -> Calendar.THURSDAY
                        fr -> Calendar.FRIDAY
                        sa -> Calendar.SATURDAY
                        su -> Calendar.SUNDAY
                        else -> null
                    }
                }
        }

        /**
         * Values that are not Calendar day constants are dropped, so [MONDAY, 99, FRIDAY] becomes
         * "mo|fr".
         */
        fun getShortWeekDaysFromWeekDays(weekDays: List<Int>): String {
            return reduceWeekDaysArrayToSeparatedString(weekDays.mapNotNull {
                when (it) {
                    Calendar.MONDAY -> mo
                    Calendar.TUESDAY -> tu
                    Calendar.WEDNESDAY -> we
                    Calendar.THURSDAY -> th
                    Calendar.FRIDAY -> fr
                    Calendar.SATURDAY -> sa
                    Calendar.SUNDAY -> su
                    else -> null
                }
            })
        }

        fun reduceWeekDaysArrayToSeparatedString(weekDays: List<String>): String {
            // reduce throws on an empty list, so empty input returns "" here instead.
            if (weekDays.isEmpty()) {
                return ""
            }
            return weekDays.reduce { acc, string ->
                "$acc${daySeparator}$string"
            }
        }

        fun formatHourToString(date: Date): String {
            // A new formatter is built on each call, using the default locale and time zone.
            val sdf = SimpleDateFormat(hourFormat)
            return sdf.format(date)
        }

        /**
         * Returns today's date with the parsed hour and minute, and seconds and milliseconds set
         * to zero. For example, "14:30" gives today at 14:30:00.000.
         */
        fun formatHourFromString(hour: String): Calendar {
            val now = Calendar.getInstance()
            try {
                val date = SimpleDateFormat(hourFormat).parse(hour)
                val parsed = Calendar.getInstance().apply {
                    time = date
                }
                now[Calendar.HOUR_OF_DAY] = parsed[Calendar.HOUR_OF_DAY]
                now[Calendar.MINUTE] = parsed[Calendar.MINUTE]
                now[Calendar.SECOND] = 0
                now[Calendar.MILLISECOND] = 0
            } catch (_: Exception) {}
            return now
        }
    }
}
