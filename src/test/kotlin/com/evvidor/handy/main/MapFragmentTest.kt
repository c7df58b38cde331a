package com.evvidor.handy.main

import android.location.Location
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.map.MapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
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
}
