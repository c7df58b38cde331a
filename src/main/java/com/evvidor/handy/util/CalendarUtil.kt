/*
 * Writes scheduled visits into the device calendar through the Calendar content provider and
 * removes them again. createAppointments asks getCalendarIds for visible calendars, preferring
 * primary ones, and inserts one event per visit into the first id. It stores each new event id on
 * its visit through updateEventId. deleteAppointments uses those stored ids to delete the events
 * and sets the id to 0 once a row is removed. Both stop and return false at the first visit that
 * throws, leaving visits already handled as they are.
 */
package com.evvidor.handy.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.services.LogService
import java.util.TimeZone

class CalendarUtil {
    companion object {
        private val TAG = CalendarUtil::class.java.simpleName

        fun createAppointments(scheduledVisits: List<ScheduledVisit>): Boolean {
            val calendarIds = getCalendarIds()
            if (calendarIds.isEmpty()) {
                LogService.log("No local calendar ids found to create scheduled events",
                               TAG,
                               "createAppointments()",
                               LogService.LogLevel.INFO,
                               "ScheduledVisit")
                return false
            }

            // Ids come sorted ascending, so this is the lowest-numbered primary calendar, or the
            // lowest visible one when none is primary.
            val calendarId = calendarIds[0]

            val context: Context = HandyApplication.appContext
            val cr = context.contentResolver
            // One ContentValues is reused, and every key is put again on each pass, so each insert
            // carries only the current visit's values.
            val values = ContentValues()
            val uri = Events.CONTENT_URI

            for (visit in scheduledVisits) {
                val customer = visit.customer
                var location: String? = customer.getFullAddress()
                // A latitude of exactly 0.0 counts as no coordinates and keeps the address text;
                // any other value replaces it with the coordinates' string form.
                if (customer.latitude != 0.0) {
                    location = customer.getLatLng().toString()
                }

                values.put(Events.CALENDAR_ID, calendarId)
                values.put(Events.TITLE, context.getString(R.string.label_visit) + " " + customer.description)
                values.put(Events.DESCRIPTION, visit.comment + "\n\n" + context.getString(R.string.visit_event))
                values.put(Events.EVENT_LOCATION, location)
                values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                // The provider reads DTSTART and DTEND as milliseconds since the epoch.
                values.put(Events.DTSTART, visit.start.time)
                values.put(Events.DTEND, visit.end.time)
                values.put(Events.STATUS, Events.STATUS_CONFIRMED)
                values.put(Events.HAS_ALARM, 0) // 0 if false, 1 if true
                try {
                    val insertUri = cr.insert(uri, values)
                    // The returned URI ends in the new event's row id. A null URI leaves the
                    // visit's event id unchanged, and the loop goes on.
                    val eventId = insertUri?.lastPathSegment
                    eventId?.let {
                        visit.updateEventId(it.toLong())
                    }
                } catch (e: Exception) {
                    val message = "Error inserting scheduled events to calendar: " + e.message
                    LogService.log(message,
                                                  TAG,
                                                  "createAppointments()",
                                                  LogService.LogLevel.ERROR,
                                                  "ScheduledVisitEvent")
                    // Returning here skips the remaining visits, while events already inserted for
                    // earlier ones stay in the calendar.
                    return false
                }

            }
            // Also reached for an empty list, as long as a calendar id was found.
            return true
        }

        private fun getCalendarIds(): ArrayList<String> {
            val calendarIds = ArrayList<String>()

            val calendarProjection = arrayOf(Calendars._ID)

            try {
                val cr = HandyApplication.appContext.contentResolver
                val uri = Calendars.CONTENT_URI

                // The !! turns a null cursor into an exception, which the catch below logs,
                // leaving the list empty.
                var cur = cr.query(uri,
                                   calendarProjection,
                                   Calendars.VISIBLE + " = 1 AND "
                                           + Calendars.IS_PRIMARY + " = 1",
                                   null,
                                   Calendars._ID + " ASC")!!
                // No visible primary calendar, so fall back to any visible calendar.
                if (cur.count <= 0) {
                    cur.close()
                    cur = cr.query(uri,
                                   calendarProjection,
                                   Calendars.VISIBLE + " = 1",
                                   null,
                                   Calendars._ID + " ASC")!!
                }
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing.
                cur.moveToFirst()

                var idIdx = cur.getColumnIndex(Calendars._ID)
                while (!cur.isAfterLast) {
                    calendarIds.add(cur.getString(idIdx))
                    cur.moveToNext()
                }
                cur.close()
            } catch (e: Exception) {
                LogService.log(TAG,
                                              "Error getting calendar ids: ",
                                              LogService.LogLevel.ERROR,
                                              LogService.LogCategory.Visit,
                                              e)
            }

            return calendarIds
        }

        fun deleteAppointments(scheduledVisits: List<ScheduledVisit>): Boolean {
            val context: Context = HandyApplication.appContext
            val cr = context.contentResolver
            val uri = Events.CONTENT_URI

            for (visit in scheduledVisits) {
                try {
                    // Example: an eventId of 42 targets Events.CONTENT_URI with /42 appended.
                    val deleteUri = ContentUris.withAppendedId(uri, visit.eventId)
                    val rows = cr.delete(deleteUri, null, null)
                    // When no row is deleted the stored id is left as it was.
                    if (rows > 0) visit.updateEventId(0)
                } catch (e: Exception) {
                    val message = "Error deleting scheduled events of calendar: " + e.message
                    LogService.log(message,
                                                  TAG,
                                                  "deleteAppointments()",
                                                  LogService.LogLevel.ERROR,
                                                  "ScheduledVisitEvent")
                    return false
                }

            }
            return true
        }
    }
}
