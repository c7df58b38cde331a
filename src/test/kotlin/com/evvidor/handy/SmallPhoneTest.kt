package com.evvidor.handy

import android.app.Activity
import android.view.View
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.main.map.MapFragment
import com.evvidor.handy.salesorder.SalesTestSupport.addFromSearch
import com.evvidor.handy.salesorder.SalesTestSupport.openOrder
import com.evvidor.handy.timeline.TimelineFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** On a small phone (360x640dp, 1080x1920 px) the controls that the jobs use get room on the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SmallPhoneTest : SessionTest() {

    /** Lays the window out at the phone's size and fails for a control with no width or height, or not wholly on it. */
    private fun assertRoom(activity: Activity, vararg ids: Int) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        for (id in ids) {
            val view = activity.findViewById<View>(id)
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue("${activity.resources.getResourceEntryName(id)} gets ${view.width}x${view.height} px at ${at[0]},${at[1]}",
                view.isShown && view.width > 2 && view.height > 2 && at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= 1080 && at[1] + view.height <= 1920)
        }
    }

    @Test
    fun timelineAndMapTabsAndAFiveProductOrderShowTheirControls() {
        val menu = SeedUserSession.startMainMenu()
        val tabs = menu.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view)
        tabs.selectedItemId = 3
        TestSession.waitUntil { menu.supportFragmentManager.findFragmentById(R.id.container) is TimelineFragment }
        assertRoom(menu, R.id.activity_main_menu_bottom_navigation_view, R.id.fragment_time_line_recycler)
        tabs.selectedItemId = 2
        TestSession.waitUntil { (menu.supportFragmentManager.findFragmentById(R.id.container) as? MapFragment)?.view != null }
        assertRoom(menu, R.id.activity_main_menu_bottom_navigation_view, R.id.fragment_map_user_list_fab, R.id.fragment_map_zones_fab)

        val order = openOrder()
        for (code in listOf("P001", "P002", "P003", "P004", "P005")) addFromSearch(order, code, code)
        assertRoom(order, R.id.activity_sales_order_search_view, R.id.activity_sales_order_total)
    }
}
