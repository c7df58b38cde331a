package com.evvidor.handy.util

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** Day bounds, ISO-8601 round trip and Directions polyline decoding. */
@RunWith(RobolectricTestRunner::class)
class DateAndRouteParsingTest {

    @Test
    fun dayBoundsCoverTheWholeDayAndLeaveTheCallerCalendarAlone() {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"))
        calendar.set(2024, Calendar.MARCH, 9, 23, 30, 15)
        val before = calendar.timeInMillis

        val range = DateUtil.getDayInitialAndFinalTime(calendar)

        val start = (calendar.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        assertEquals(start, range.first)
        assertEquals(start + 24 * 60 * 60 * 1000 - 1, range.second)
        assertEquals(before, calendar.timeInMillis)
    }

    @Test
    fun isoTextRoundTripsThroughUtc() {
        assertEquals(1000L, DateUtil.parseIso8601UTCDate("1970-01-01T00:00:01Z").time)
        assertEquals("2024-03-09T18:05:00Z", DateUtil.parseTimestampToIso8601DateFormatString(
            DateUtil.parseIso8601UTCDate("2024-03-09T18:05:00Z").time))
    }

    @Test
    fun storedDateTextIsShownAsDayMonthYearAndUnknownTextIsKept() {
        assertEquals("09/03/2024", DateUtil.formatDate("2024-03-09 18:05:00"))
        assertEquals("ayer", DateUtil.formatDate("ayer"))
    }

    @Test
    fun polylinesOfAllStepsAreDecodedInOrder() {
        // Two steps; the first holds the three points of the encoded polyline algorithm example.
        val routes = JSONArray("""[{"legs":[{"steps":[
            {"polyline":{"points":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}},
            {"polyline":{"points":"??"}}]}]}]""")

        val points = DirectionsJSONParser().parse(routes)

        assertEquals(4, points.size)
        assertEquals(38.5, points[0].latitude, 1e-9)
        assertEquals(-120.2, points[0].longitude, 1e-9)
        assertEquals(43.252, points[2].latitude, 1e-9)
        assertEquals(-126.453, points[2].longitude, 1e-9)
        assertEquals(0.0, points[3].latitude, 1e-9)
    }
}
