package com.evvidor.handy.main

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.CustomerListActivity
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityCheckOutBinding
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.login.waitForStartOf
import com.evvidor.handy.main.map.MapFragment
import com.evvidor.handy.mission.FlowActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainMenuActivityTest : SessionTest() {

    @Before
    fun setUp() {
        // The user stands at Restaurante El Buen Sabor.
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.484; longitude = -99.118 })
    }

    private fun panelName(activity: MainMenuActivity) =
        activity.findViewById<TextView>(R.id.customer_detail_name_textView)?.text?.toString()

    @Test
    fun showsTabsAndOpensCustomerPanelFromHome() {
        val activity = SeedUserSession.startMainMenu()
        val menu = activity.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view).menu
        assertEquals(listOf("Inicio", "Mapa", "Actividad", "Catálogo", "Perfil"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        val cards = activity.findViewById<RecyclerView>(R.id.home_customer_recycler)
        TestSession.waitUntil("home shows customers") { (cards.adapter?.itemCount ?: 0) > 0 }
        val name = SeedUserSession.rowTexts(cards, R.id.mission_card_name_textView).first()
        val firstCard = cards.getChildAt(0)
        firstCard.findViewById<TextView>(R.id.mission_card_view_customer_button).performClick()

        TestSession.waitUntil("panel shows the customer") { panelName(activity) == name }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is MapFragment)
        assertTrue(menu.findItem(2).isChecked)
    }

    @Test
    fun formPickedInPanelStartsVisitAndMissionFlow() {
        val activity = SeedUserSession.startMainMenu()
        val restaurant = Customer.getAllCustomers().first { it.code == "C103" }
        activity.showCustomerPanel(restaurant)
        TestSession.waitUntil { panelName(activity) == restaurant.description }

        activity.findViewById<android.view.View>(R.id.customer_detail_forms_button).performClick()
        TestSession.waitUntil("forms of the customer's category") { ShadowAlertDialog.getLatestAlertDialog()?.listView?.adapter?.count == 2 }
        val forms = ShadowAlertDialog.getLatestAlertDialog().listView
        forms.performItemClick(null, 0, 0)

        var flow: Intent? = null
        TestSession.waitUntil("flow started") { flow = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; flow != null }
        assertEquals(FlowActivity::class.java.name, flow!!.component!!.className)
        assertEquals(1L, flow!!.getLongExtra(FlowActivity.MISSION_ID_KEY, 0))
        val visit = Visit.currentVisit()
        assertEquals(restaurant.id, visit.customer.id)
        assertEquals(visit.id, flow!!.getLongExtra(FlowActivity.VISIT_ID_KEY, 0))
    }

    @Test
    fun startVisitIntentOpensVisitAndPanelInVisit() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java).putExtra("customer_id", 101L)
        val activity = SeedUserSession.startMainMenu(intent)
        TestSession.waitUntil { panelName(activity) == "Abarrotes La Esperanza" }
        assertEquals(101L, Visit.currentVisit().customer.id)
        assertEquals("Terminar visita", activity.findViewById<TextView>(R.id.customer_detail_start_visit_text).text.toString())
    }

    @Test
    fun startVisitWithoutAnyLocationIsRefused() {
        HandyRadar.setLastKnownLocation(null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java).putExtra("customer_id", 101L)
        SeedUserSession.startMainMenu(intent)
        TestSession.waitUntil { SeedUserSession.dialogShows("Sin ubicación") }
        assertNull(Visit.currentVisit())
    }

    @Test
    fun visitToACustomerWithNoVisitScheduledTodayOffersToScheduleOneBackOnTheMainMenu() {
        TestSession.startVisit(102, 19.4361, -99.141)
        val checkOut = Robolectric.buildActivity(CheckOutActivity::class.java).setup().get()
        val binding = ActivityCheckOutBinding.bind(TestSession.contentOf(checkOut))
        TestSession.waitUntil { (binding.activityCheckOutVisitResultsSpinner.adapter?.count ?: 0) > 0 }
        val results = binding.activityCheckOutVisitResultsSpinner.adapter
        binding.activityCheckOutVisitResultsSpinner.setSelection((0 until results.count).first { (results.getItem(it) as VisitResult).description == "Sin venta" })
        binding.activityCheckOutEndVisitButton.performClick()

        SeedUserSession.startMainMenu(waitForStartOf(MainMenuActivity::class.java, 60_000))
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.date_picker) != null })
    }

    @Test
    fun mainMenuOpensThePendingFormAndHomeSearchOpensTheCustomerList() {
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
        assertTrue(waitForStartOf(FormActivity::class.java, 60_000).getBooleanExtra(FormActivity.IS_PENDING_FORM_KEY, false))

        menu.findViewById<View>(R.id.activity_main_search_customer_button).performClick()
        waitForStartOf(CustomerListActivity::class.java, 60_000)
    }

    @Test
    fun mainMenuOnScreenIsTheMainActivityVisible() {
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java).setup()
        assertTrue(HandyApplication.isMainActivityVisible())
        menu.pause()
        assertFalse(HandyApplication.isMainActivityVisible())
    }
}
