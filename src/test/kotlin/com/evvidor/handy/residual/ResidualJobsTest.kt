package com.evvidor.handy.residual

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.CustomerListActivity
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityCheckOutBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.services.SessionService
import com.google.gson.Gson
import handybackend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Trial login, and the screens the main menu opens after a check-out, for a pending form and from home's search. */
@RunWith(RobolectricTestRunner::class)
class ResidualJobsTest {

    private lateinit var backend: Backend
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() { backend = TestSession.startBackend() }

    @After
    fun tearDown() = TestSession.stop(backend)

    private fun nextStarted(activity: Class<*>): Intent {
        var started: Intent? = null
        TestSession.waitUntil(activity.simpleName, 60_000) {
            generateSequence { app.nextStartedActivity }.forEach { if (it.component?.className == activity.name) started = it }
            started != null
        }
        return started!!
    }

    private fun dialogWith(viewId: Int) = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(viewId) != null }

    @Test
    fun trialButtonLogsInTheSeedTrialUserAndItsSyncSkipsWhatTrialModeSkips() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.activity_login_development_url_prefix_edit).setText(backend.url())
        login.findViewById<View>(R.id.activity_login_begin_trial_button).performClick()
        nextStarted(MainMenuActivity::class.java)
        assertTrue(SessionService.isTrialSession())
        assertEquals("trialuser@company.example", ConfigurationsManager.loadConfigurations().username)
        val skipped = listOf("/productUnit/user", "/productDiscount/user", "/formBuilder/view", "/visit/visitResults", "/returnReason/user")
        assertEquals(emptyList<String>(), skipped.filter { path -> backend.log.any { it.contains(path) } })
    }

    @Test
    fun visitToACustomerWithNoVisitScheduledTodayOffersToScheduleOneBackOnTheMainMenu() {
        TestSession.logIn(backend)
        var started: Visit? = null
        val atPharmacy = Location("gps").apply { latitude = 19.4361; longitude = -99.141 }
        DbTaskManager().createAndSaveVisit(Customer.get(102)!!, atPharmacy) { visit, _, _ -> started = visit }
        TestSession.waitUntil { started != null }
        val checkOut = Robolectric.buildActivity(CheckOutActivity::class.java).setup().get()
        val binding = ActivityCheckOutBinding.bind(TestSession.contentOf(checkOut))
        TestSession.waitUntil { (binding.activityCheckOutVisitResultsSpinner.adapter?.count ?: 0) > 0 }
        val results = binding.activityCheckOutVisitResultsSpinner.adapter
        binding.activityCheckOutVisitResultsSpinner.setSelection((0 until results.count).first { (results.getItem(it) as VisitResult).description == "Sin venta" })
        binding.activityCheckOutEndVisitButton.performClick()

        val back = nextStarted(MainMenuActivity::class.java)
        SeedUserSession.startMainMenu(back)
        assertTrue(dialogWith(R.id.date_picker) != null)
    }

    @Test
    fun mainMenuOpensThePendingFormAndHomeSearchOpensTheCustomerList() {
        TestSession.logIn(backend)
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.pendingFormResponse = Gson().toJson(FormResponse().apply { formId = 1; customerId = 101 })
        ConfigurationsManager.saveConfigurations(configurations)
        val menu = SeedUserSession.startMainMenu()
        var pending: AlertDialog? = null
        TestSession.waitUntil("the pending form dialog") {
            pending = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull {
                it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "Tienes un formulario que no se ha enviado."
            }
            pending != null
        }
        pending!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(nextStarted(FormActivity::class.java).getBooleanExtra(FormActivity.IS_PENDING_FORM_KEY, false))

        menu.findViewById<View>(R.id.activity_main_search_customer_button).performClick()
        nextStarted(CustomerListActivity::class.java)
    }
}
