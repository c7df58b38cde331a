package com.evvidor.handy.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.timeline.TimelineFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineFragmentTest : SessionTest() {

    @Test
    fun showsTheDaysEventsAndAnEmptyDayBefore() {
        val activity = SeedUserSession.startMainMenu()
        activity.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view).selectedItemId = 3
        val wheel = { activity.findViewById<View>(R.id.fragment_time_line_loading_wheel) }
        TestSession.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is TimelineFragment && wheel()?.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_main_timeline_top_tabs).visibility)

        val events = activity.findViewById<RecyclerView>(R.id.fragment_time_line_recycler)
        val rows = SeedUserSession.rowTexts(events, R.id.timeline_list_item_title)
            .zip(SeedUserSession.rowTexts(events, R.id.timeline_list_item_subtitle))
        assertTrue(rows.contains("Visita programada" to "Abarrotes La Esperanza"))
        assertTrue(rows.contains("Visita programada" to "Restaurante El Buen Sabor"))

        activity.findViewById<View>(R.id.fragment_time_line_previous_day_button).performClick()
        TestSession.waitUntil { wheel().visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_time_line_listView_empty_view_layout).visibility)
    }
}
