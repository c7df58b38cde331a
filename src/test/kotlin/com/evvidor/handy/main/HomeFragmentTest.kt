package com.evvidor.handy.main

import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.location.HandyRadar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : SessionTest() {

    @Test
    fun listsNearestCustomersWithTodaysScheduledOneFirst() {
        // At Miscelanea Don Pepe: its own visit is scheduled for tomorrow, the nearby restaurant's
        // for today, so the restaurant comes first and the rest keep their distance order.
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.4905; longitude = -99.125 })
        val activity = SeedUserSession.startMainMenu()
        val cards = activity.findViewById<RecyclerView>(R.id.home_customer_recycler)
        TestSession.waitUntil { (cards.adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf("Restaurante El Buen Sabor", "Miscelanea Don Pepe", "Farmacia San Jose"),
            SeedUserSession.rowTexts(cards, R.id.mission_card_name_textView))
        assertEquals("12:30", SeedUserSession.rowTexts(cards, R.id.mission_card_customer_visit_hour_textView).first())
    }
}
