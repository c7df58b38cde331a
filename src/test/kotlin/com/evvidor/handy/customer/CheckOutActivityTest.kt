package com.evvidor.handy.customer

import android.net.ConnectivityManager
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityCheckOutBinding
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.VisitService
import handybackend.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckOutActivityTest : SessionTest() {

    @Before
    fun setUp() {
        // A visit to the seed customer C101, started where the customer is.
        TestSession.startVisit(101, 19.4326, -99.1332)
    }

    private fun resultsShown(binding: ActivityCheckOutBinding): List<String> {
        val adapter = binding.activityCheckOutVisitResultsSpinner.adapter ?: return emptyList()
        return (0 until adapter.count).map { (adapter.getItem(it) as VisitResult).description }
    }

    @Test
    fun checkOutWithAResultEndsTheCurrentVisit() {
        val activity = Robolectric.buildActivity(CheckOutActivity::class.java).setup().get()
        val binding = ActivityCheckOutBinding.bind(TestSession.contentOf(activity))
        TestSession.waitUntil { resultsShown(binding).isNotEmpty() }

        binding.activityCheckOutVisitResultsSpinner.setSelection(resultsShown(binding).indexOf("Sin venta"))
        binding.activityCheckOutCommentsEdit.setText("Cerrado por inventario")
        binding.activityCheckOutEndVisitButton.performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSession.waitUntil { app.nextStartedActivity?.component?.className == MainMenuActivity::class.java.name }
        assertEquals(null, Visit.currentVisit())
        TestSession.waitUntil { backend.store().all("visits").any { Store.str(it, "comment") == "Cerrado por inventario" } }
        val sent = backend.store().all("visits").first { Store.str(it, "comment") == "Cerrado por inventario" }
        assertEquals(2L, Store.num(sent, "result_id"))
        assertEquals(101L, Store.num(sent, "customer_id"))
    }

    @Test
    fun aSendOfVisitsOverlappedByAnotherEndsOnlyOnceItsOwnVisitsAreAnswered() {
        VisitService.checkOut(VisitResult.getById(2), "", false, null)
        TestSession.startVisit(101, 19.4326, -99.1332)
        VisitService.checkOut(VisitResult.getById(2), "", false, null)

        // The send after check-out is out when another starts, here one that finds no network.
        val unsentWhenEnded = mutableListOf<Int>()
        VisitService.sendVisits { unsentWhenEnded += Visit.findAllUnsentVisits().size }
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        VisitService.sendVisits {}
        connectivity.setActiveNetworkInfo(online)

        TestSession.waitUntil { unsentWhenEnded.isNotEmpty() }
        assertEquals(listOf(0), unsentWhenEnded)
    }

    @Test
    fun noResultOrAResultAnsweredWithAFormDoesNotEndTheVisitHere() {
        val activity = Robolectric.buildActivity(CheckOutActivity::class.java).setup().get()
        val binding = ActivityCheckOutBinding.bind(TestSession.contentOf(activity))
        TestSession.waitUntil { resultsShown(binding).isNotEmpty() }

        // The spinner starts on its "pick a result" entry.
        binding.activityCheckOutEndVisitButton.performClick()
        assertNotNull(Visit.currentVisit())

        // This result is answered with the shelf survey, whose screen ends the visit once saved.
        binding.activityCheckOutVisitResultsSpinner.setSelection(resultsShown(binding).indexOf("Encuesta de anaquel aplicada"))
        binding.activityCheckOutCommentsEdit.setText("Anaquel revisado")
        binding.activityCheckOutEndVisitButton.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSession.waitUntil { app.peekNextStartedActivity() != null }
        val form = app.nextStartedActivity
        assertEquals(FormActivity::class.java.name, form.component?.className)
        assertEquals(1L, form.getLongExtra(FormActivity.FORM_GROUP_VERSION_KEY, 0))
        assertEquals(4L, form.getLongExtra(FormActivity.VISIT_RESULT_ID_KEY, 0))
        assertEquals("Anaquel revisado", form.getStringExtra(FormActivity.VISIT_COMMENT_KEY))
        assertNotNull(Visit.currentVisit())
    }
}
