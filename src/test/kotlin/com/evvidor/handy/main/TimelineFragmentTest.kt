package com.evvidor.handy.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.timeline.TimelineContract
import com.evvidor.handy.timeline.TimelineEvent
import com.evvidor.handy.timeline.TimelineFragment
import com.evvidor.handy.timeline.TimelinePresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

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

    @Test
    fun oneUnsentVisitSettlesOnlyOneOfTwoScheduledVisitsOfTheCustomer() {
        val customer = Customer().apply { code = "C101" }
        val visit = Visit().apply { id = 7; setCustomer(customer); setStart(Date()) }
        val scheduled = (1L..2L).map { n -> ScheduledVisit().apply { id = n; setCustomer(customer); setDateCreatedDate(Date()) } }
        val none = { type: Class<*> -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null } }
        val presenter = TimelinePresenter(none(TimelineContract.View::class.java) as TimelineContract.View,
            none(TimelineContract.Api::class.java) as TimelineContract.Api, MainScope(), Dispatchers.IO)

        val cards = presenter.filterVisitsAndScheduledVisits(arrayListOf(visit, scheduled[0], scheduled[1]))
        assertEquals(1, cards.count { it is ScheduledVisit })
    }

    @Test
    fun eventsStartingInTheSameSecondAreOneEventInAHashSet() {
        val visit = TimelineEvent("Visita", "C101", drawableId = 0, startTimestamp = 1_700_000_000_123, endTimestamp = 0,
            eventType = TimelineEvent.EventType.VISIT_EFFECTIVE)
        val order = TimelineEvent("Pedido", "C101", drawableId = 0, startTimestamp = 1_700_000_000_456, endTimestamp = 0,
            eventType = TimelineEvent.EventType.SALES_ORDER)
        assertEquals(visit, order)
        assertEquals(1, hashSetOf(visit, order).size)
    }

    @Test
    fun ordersAreEqualOnlyWhenTheyAreTheSameOrder() {
        val unsent = SalesOrder().apply { id = 5 }
        val sentAsFive = SalesOrder().apply { id = 7; serverId = 5 }
        val downloaded = SalesOrder().apply { id = 40; serverId = 40 }
        val stored = SalesOrder().apply { id = 8; serverId = 40 }
        assertTrue(arrayListOf(unsent).contains(unsent))
        assertFalse(unsent == sentAsFive || sentAsFive == unsent)
        assertTrue(downloaded == stored && stored == downloaded)
    }
}
