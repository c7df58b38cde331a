package com.evvidor.handy.customer

import android.widget.ListView
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.customer.CustomerListActivity
import com.evvidor.handy.databinding.ActivityCustomersBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerListActivityTest : SessionTest() {

    private fun foundCodes(list: ListView): List<String> =
        (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as Map<*, *>)["code"].toString() }

    @Test
    fun searchFindsASeedCustomerByNameAndByCode() {
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        val binding = ActivityCustomersBinding.bind(TestSession.contentOf(activity))

        binding.activityCustomersSearchView.setQuery("esperanza", false)
        TestSession.waitUntil { foundCodes(binding.activityCustomersListView) == listOf("C101") }

        binding.activityCustomersSearchView.setQuery("c103", false)
        TestSession.waitUntil { foundCodes(binding.activityCustomersListView) == listOf("C103") }
        assertEquals(android.view.View.GONE, binding.customerCategories.visibility)

        // A found customer opens its detail.
        binding.activityCustomersListView.performItemClick(null, 0, 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(CustomerDetailActivity::class.java.name, opened.component?.className)
        assertEquals(103L, opened.getLongExtra("customerId", 0))
    }
}
