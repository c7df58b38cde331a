package com.evvidor.handy.main

import android.location.Location
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.domain.menu.ZoneCustomer
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.map.MapFragment
import com.evvidor.handy.mission.MissionTestSupport.views
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest : SessionTest() {

    private lateinit var activity: MainMenuActivity
    private lateinit var map: MapFragment

    @Before
    fun openMap() {
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.4326; longitude = -99.1332 })
        activity = SeedUserSession.startMainMenu()
        activity.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view).selectedItemId = 2
        TestSession.waitUntil { (activity.supportFragmentManager.findFragmentById(R.id.container) as? MapFragment)?.view != null }
        map = activity.supportFragmentManager.findFragmentById(R.id.container) as MapFragment
        TestSession.waitUntil("today's markers") { loadingWheel().visibility == View.GONE }
    }

    private fun loadingWheel() = map.requireView().findViewById<View>(R.id.fragment_map_loading_wheel)

    /** Marker counts the filter chips show, by filter name. */
    private fun filterCounts(): Map<String, String> {
        val chips = activity.findViewById<RecyclerView>(R.id.rv_map_filters)
        return SeedUserSession.rowTexts(chips, R.id.tv_filter_name).zip(SeedUserSession.rowTexts(chips, R.id.tv_filter_cant)).toMap()
    }

    /** What the map holds: its views' markers and polylines. */
    private inline fun <reified T> onMap(): List<T> = views<View>(map.requireView()).map { it.tag }.filterIsInstance<T>()

    private fun showDays(fromToday: Int, toToday: Int) {
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, fromToday); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, toToday); set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59) }
        map.showDateRange(start, end)
        TestSession.waitUntil { loadingWheel().visibility == View.GONE }
    }

    @Test
    fun handsOverMarkersForTheComingWeek() {
        showDays(0, 6)
        // The five located customers; planned: the visits scheduled today and tomorrow (three
        // customers) and the two deliveries still to make; nothing done yet.
        assertEquals(mapOf("Todos" to "5", "Planeados" to "5", "Realizados" to "0"), filterCounts())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_map_empty_view).visibility)
    }

    @Test
    fun pastWeekHasNoPlannedMarkers() {
        showDays(-40, -34)
        assertEquals("0", filterCounts()["Planeados"])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_map_empty_view).visibility)
    }

    @Test
    fun drawsTomorrowsPlannedCustomersAndTheirRoute() {
        TestSession.waitUntil("today's markers") { onMap<Marker>().size == 3 }
        showDays(1, 1)
        // Tomorrow: the visit to Miscelanea Don Pepe and the delivery to Farmacia San Jose.
        TestSession.waitUntil("tomorrow's markers") { onMap<Marker>().size == 2 }
        val markers = onMap<Marker>().associateBy { it.title }
        assertEquals(mapOf("Farmacia San Jose" to (19.4361 to -99.141), "Miscelanea Don Pepe" to (19.4905 to -99.125)),
            markers.mapValues { it.value.position.latitude to it.value.position.longitude })

        // A tap opens the marker's info window; a tap on it, the customer's panel.
        markers.getValue("Farmacia San Jose").view.performClick()
        views<TextView>(markers.getValue("Farmacia San Jose").view.parent as View).single().performClick()
        TestSession.waitUntil("the customer's panel") { activity.findViewById<TextView>(R.id.customer_detail_name_textView)?.text?.toString() == "Farmacia San Jose" }

        // The route from here through the nearest customer first, as the backend's directions drew it.
        activity.findViewById<View>(R.id.fragment_map_route_customers_fab).performClick()
        TestSession.waitUntil("the route") { onMap<Polyline>().isNotEmpty() }
        assertTrue(backend.log.contains("GET /maps/api/directions/json -> 200"))
        assertEquals(listOf(19.4326 to -99.1332, 19.4361 to -99.141, 19.4905 to -99.125),
            onMap<Polyline>().single().points.map { it.latitude to it.longitude }.distinct())
    }

    /** A zone checked in the drawer still filters the markers drawn for other dates. */
    @Test
    fun aCheckedZoneStillFiltersTheMarkersOfOtherDates() {
        val zones = activity.findViewById<ListView>(R.id.fragment_map_left_drawer_zone)
        TestSession.waitUntil("the zones") { (zones.adapter?.count ?: 0) > 1 }
        // Every zone starts checked: all but the north one are unchecked.
        (0 until zones.adapter.count).filter { (zones.adapter.getItem(it) as ZoneCustomer).zone.description != "Zona Norte" }
            .forEach { zones.adapter.getView(it, null, zones).findViewById<View>(R.id.row_check).performClick() }

        showDays(1, 1)
        TestSession.waitUntil("tomorrow's markers") { onMap<Marker>().size == 2 }
        assertEquals(listOf("Miscelanea Don Pepe"), onMap<Marker>().filter { it.isVisible }.map { it.title })
    }
}
