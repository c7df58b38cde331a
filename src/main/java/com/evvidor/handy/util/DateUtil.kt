package com.evvidor.handy.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import androidx.core.util.Pair
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers. A new SimpleDateFormat is made per call, so they can be used from any thread.
 */
object DateUtil {

    /**
     * Format of dates stored as text, such as an asset's last check.
     */
    private const val STORED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val DISPLAY_DATE_FORMAT = "dd/MM/yyyy"
    private const val DISPLAY_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm"

    /**
     * First and last millisecond of the calendar's day, in its time zone. The calendar passed in
     * is not changed.
     */
    fun getDayInitialAndFinalTime(calendar: Calendar): Pair<Long, Long> {
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val initialTime = day.timeInMillis

        day.add(Calendar.DAY_OF_MONTH, 1)
        return Pair(initialTime, day.timeInMillis - 1)
    }

    /**
     * Turns a stored date text (date and time, or date only) into dd/MM/yyyy. Text in any other
     * form is returned as it is.
     */
    fun formatDate(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        for (format in arrayOf(STORED_DATE_FORMAT, "yyyy-MM-dd")) {
            try {
                val parsedDate = SimpleDateFormat(format, Locale.US).parse(date) ?: continue
                return SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(parsedDate)
            } catch (e: ParseException) {
                // Tries the next format
            }
        }
        return date
    }

    fun formatDateToString(date: Date): String {
        return SimpleDateFormat(STORED_DATE_FORMAT, Locale.US).format(date)
    }

    fun parseTimestampFormatString(timestamp: Long): String {
        return SimpleDateFormat(DISPLAY_DATE_TIME_FORMAT, Locale.getDefault()).format(Date(timestamp))
    }

    fun convertTimestampToDateWithFormat(timestamp: Long, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(timestamp))
    }

    /**
     * UTC, so parseIso8601UTCDate gives the same timestamp back.
     */
    fun parseTimestampToIso8601DateFormatString(timestamp: Long): String {
        val dateFormat = SimpleDateFormat(Util.ISO_8601_DATE_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(timestamp))
    }

    /**
     * Reads the text in the device's time zone; throws ParseException for any other form.
     */
    fun parseIso8601Date(date: String): Date {
        return SimpleDateFormat(Util.ISO_8601_DATE_FORMAT, Locale.US).parse(date)!!
    }

    fun parseIso8601UTCDate(date: String): Date {
        val dateFormat = SimpleDateFormat(Util.ISO_8601_DATE_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.parse(date)!!
    }

    /**
     * Visits are timed with the device clock, so they may start only with the network-provided
     * date, time and time zone on. Otherwise a dialog leads to the date settings and false is
     * returned. A setting that was never written counts as on, as it is on a new device.
     */
    fun checkValidDateAndTimeZone(activity: Activity): Boolean {
        val contentResolver = activity.contentResolver
        val autoTime = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 1) == 1
        val autoTimeZone = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME_ZONE, 1) == 1
        if (autoTime && autoTimeZone) return true

        if (Util.isActivityAlive(activity)) {
            AlertDialog.Builder(activity)
                .setTitle("Fecha y hora")
                .setMessage("Activa la fecha, hora y zona horaria automáticas para iniciar la visita.")
                .setPositiveButton("Configurar") { _, _ -> activity.startActivity(Intent(Settings.ACTION_DATE_SETTINGS)) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        return false
    }
}
