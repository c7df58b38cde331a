package com.evvidor.handy.mission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.mission.MissionTestSupport.views
import com.evvidor.handy.mission.earnedspots.AddEarnedSpotActivity
import com.evvidor.handy.mission.inventory.InventorySlideApi
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.mission.pricecheck.PriceCheckSlide
import com.evvidor.handy.mission.qaincidents.QaIncidentActivity
import com.evvidor.handy.mission.standspots.PickStandActivity
import handybackend.Store
import org.json.JSONArray
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

/**
 * The mission flow with the seed's mission (form 3: one question of each slide kind, in this
 * order) for customer C101, who has one spot, as the seed's promoter (a user type that syncs
 * stands and spots).
 */
@RunWith(RobolectricTestRunner::class)
class MissionFlowTest : SessionTest("promotor@handy.test", "promo321") {

    @Before
    fun setUp() {
        MissionTestSupport.syncStandsAndSpots()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The mission as the main menu starts it, in a visit: the first question goes with the intent. */
    private fun startMission(): FlowActivity {
        TestSession.startVisit(101, 19.4326, -99.1332)
        val questions = Form.getFormById(3).questions.sorted()
        // C101 already has a photo, otherwise the flow first asks for one.
        val customer = Customer.get(101)!!.apply { pictures = "C101.jpg" }
        val intent = Intent(RuntimeEnvironment.getApplication(), FlowActivity::class.java)
            .putExtra(FlowActivity.MISSION_ID_KEY, 3L)
            .putExtra(FlowActivity.QUESTION_COUNT_KEY, questions.size)
            .putExtra(FlowActivity.CUSTOMER_KEY, customer)
            .putExtra(FlowActivity.FIRST_MISSION_QUESTION_KEY, questions.first())
            .putExtra(FlowActivity.LATITUDE_KEY, 19.4326)
            .putExtra(FlowActivity.LONGITUDE_KEY, -99.1332)
        val flow = Robolectric.buildActivity(FlowActivity::class.java, intent).setup().get()
        TestSession.waitUntil("the slides") { flow.slides.size == questions.size + 1 }
        return flow
    }

    /** Runs the screen the slide opened, saves it from its toolbar where it has one, and hands its result back. */
    private fun <A : Activity> answerWith(flow: FlowActivity, screen: Class<A>, fill: (A) -> Unit) {
        val request = shadowOf(flow).nextStartedActivityForResult
        assertEquals(screen.name, request.intent.component?.className)
        val activity = Robolectric.buildActivity(screen, request.intent).setup().get()
        fill(activity)
        val save = activity.findViewById<Toolbar?>(R.id.activity_add_earned_spot_toolbar)
            ?: activity.findViewById<Toolbar?>(R.id.activity_qa_incidents_toolbar)
        save?.menu?.let { it.performIdentifierAction(it.getItem(0).itemId, 0) }
        shadowOf(flow).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    private fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    private fun rowOf(recycler: RecyclerView, position: Int): View {
        TestSession.waitUntil("row $position") { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aMissionWithOneSlideOfEachKindIsAnsweredAndSavedInOrder() {
        val flow = startMission()
        val answers = listOf<(Fragment) -> Unit>(
            { it.view<EditText>(R.id.fragment_question_slide_editText).setText("12") },
            { it.view<View>(R.id.fragment_signature_slide_button).performClick(); MissionTestSupport.sign() },
            { it.view<Spinner>(R.id.fragment_select_slide_spinner).setSelection(2) },
            { views<RadioButton>(it.requireView()).first { b -> b.text == "Si" }.performClick() },
            { it.view<View>(R.id.fragment_camera_slide_button).performClick(); MissionTestSupport.takePicture(flow) },
            { slide ->
                slide.view<View>(R.id.fragment_inventory_slide_add_item_button).performClick()
                MissionTestSupport.pickProducts(0, 1)
                val add = rowOf(slide.view(R.id.fragment_inventory_slide_recycler), 0)
                    .findViewById<View>(R.id.product_inventory_list_item_add_button)
                add.performClick(); add.performClick()
            },
            {}, // label
            {}, // image
            {
                it.view<EditText>(R.id.fragment_competence_product_slide_own_quantity_edit).setText("6")
                it.view<EditText>(R.id.fragment_competence_product_slide_competence_quantity_edit).setText("4")
            },
            { views<CheckBox>(it.requireView()).first { b -> b.text == "2x1" }.performClick() },
            { slide ->
                // A stand placed now, picked from the synced ones (the enabled stands, searched by code),
                // joins the customer's spot; each visit is done by its picture (the ones to do list first).
                // One is left to do until finishing asks for it.
                val spots = slide.view<RecyclerView>(R.id.fragment_spot_visits_slide_recycler)
                rowOf(spots, 1).findViewById<View>(R.id.spot_visit_list_button).performClick()
                answerWith(flow, PickStandActivity::class.java) { picker ->
                    val stands = picker.findViewById<RecyclerView>(R.id.activity_pick_stand_recycler)
                    TestSession.waitUntil("the stands") { stands.adapter?.itemCount == backend.store().all("stands").count { it.get("enabled").asBoolean } }
                    picker.findViewById<SearchView>(R.id.activity_pick_stand_searchView).setQuery("REF-BEB", false)
                    TestSession.waitUntil("the search") { stands.adapter?.itemCount == 1 }
                    rowOf(stands, 0).performClick()
                }
                rowOf(spots, 0).performClick(); MissionTestSupport.takePicture(flow)
            },
            { slide ->
                slide.view<View>(R.id.fragment_price_check_slide_add_product_button).performClick()
                MissionTestSupport.pickProducts(0)
                rowOf(slide.view(R.id.fragment_price_check_slide_recycler), 0)
                    .findViewById<View>(R.id.product_price_check_list_item_price_edit).performClick()
                ShadowLooper.idleMainLooper()
                val dialog = slide.childFragmentManager.fragments.single() as DialogFragment
                dialog.requireView().findViewById<EditText>(R.id.fragment_set_price_value_dialog_edit).setText("21.5")
                dialog.requireView().findViewById<View>(R.id.fragment_set_price_value_dialog_yes_button).performClick()
            },
            { slide ->
                slide.view<View>(R.id.fragment_earned_spots_slide_add_spot_button).performClick()
                answerWith(flow, AddEarnedSpotActivity::class.java) { screen ->
                    screen.findViewById<View>(R.id.activity_add_earned_spot_placeholder_icon).performClick()
                    MissionTestSupport.takePicture(screen)
                }
            },
            { slide ->
                slide.view<View>(R.id.fragment_qa_slide_add_qa_incident_button).performClick()
                answerWith(flow, QaIncidentActivity::class.java) { screen ->
                    screen.findViewById<View>(R.id.activity_qa_incidents_product_name_text).performClick()
                    MissionTestSupport.pickProducts(0)
                    screen.findViewById<View>(R.id.activity_qa_incidents_placeholder_icon).performClick()
                    MissionTestSupport.takePicture(screen)
                }
            })
        for (answer in answers) {
            ShadowLooper.idleMainLooper()
            answer(flow.slides[flow.pager.currentItem])
            ShadowLooper.idleMainLooper()
            flow.pager.currentItem = flow.pager.currentItem + 1
        }
        ShadowLooper.idleMainLooper()
        // With a spot visit to do, finishing names its question, saves nothing and can be tapped again.
        val finish = flow.slides.last().requireView().findViewById<View>(R.id.finish_mission_slide_button)
        finish.performClick()
        TestSession.waitUntil("the unanswered question") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Preguntas sin responder" }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("La pregunta 11 no tiene respuesta.", shadowOf(dialog).message)
        assertTrue(finish.isEnabled)
        assertTrue(MissionResponse.getAllNotSentMissionResponses().isEmpty())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        rowOf(flow.slides[flow.pager.currentItem].view(R.id.fragment_spot_visits_slide_recycler), 0).performClick()
        MissionTestSupport.takePicture(flow)
        flow.pager.currentItem = flow.slides.size - 1
        ShadowLooper.idleMainLooper()
        finish.performClick()
        TestSession.waitUntil("the mission to be saved", 30000) { flow.isFinishing }
        // The visit is closed as closed automatically, sent, and the main menu opens.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSession.waitUntil("the main menu") { app.nextStartedActivity?.component?.className == MainMenuActivity::class.java.name }
        assertNull(Visit.currentVisit())
        TestSession.waitUntil("the visit at the stand-in") { backend.store().all("visits").any { Store.num(it, "result_id") == 5L } }

        val saved = MissionResponse.getAllNotSentMissionResponses().single().questions
        assertEquals(listOf(0, 4, 0, 0, 1, 0, 0, 0, 0, 0, 3, 0, 2, 2), saved.map { it.responseType })
        assertEquals(listOf("12", "Minisuper", "Si", "", "null", "[\"2x1\"]"),
            listOf(saved[0], saved[2], saved[3], saved[6], saved[7], saved[9]).map { it.response })
        // The pictures of the spot visits, earned spot and incident went to the S3 stand-in, and the
        // responses now point there.
        val missionPictures = backend.store().all("files").filter { it.get("key").asString.startsWith("handy-mission-response-pictures/") }
        assertEquals(4, missionPictures.size)
        assertTrue(saved[10].response.contains(backend.url() + "/handy-mission-response-pictures/"))
        assertTrue(saved[10].response.contains("Refrigerador de bebidas"))
        TestSession.waitUntil("the form response at the stand-in") { backend.store().all("formResponses").any { it.get("formId").asLong == 3L } }

        // The inventory count is this customer's last one, and the price check went out with the mission.
        var lastInventory: List<InventoryProduct>? = null
        InventorySlideApi().getLastInventory(101, 3, 36) { lastInventory = it }
        TestSession.waitUntil("the last inventory") { lastInventory != null }
        assertEquals(listOf(2, 0), lastInventory!!.map { it.quantity })
        TestSession.waitUntil("the price check at the stand-in") { backend.store().all("priceChecks").isNotEmpty() }
        val reported = backend.store().all("priceChecks").single().getAsJsonArray("items").single().asJsonObject
        assertEquals(21.5, reported.get("reportedPrice").asDouble, 0.0)
    }

    @Test
    fun aPriceWithDecimalsIsKeptWhereTheLocaleWritesADecimalComma() {
        val flow = startMission()
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("es", "ES"))
        try {
            flow.pager.currentItem = 11
            ShadowLooper.idleMainLooper()
            val slide = flow.slides[11] as PriceCheckSlide
            slide.view<View>(R.id.fragment_price_check_slide_add_product_button).performClick()
            MissionTestSupport.pickProducts(0)
            val price = rowOf(slide.view(R.id.fragment_price_check_slide_recycler), 0)
                .findViewById<TextView>(R.id.product_price_check_list_item_price_edit)
            price.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = slide.childFragmentManager.fragments.single() as DialogFragment
            dialog.requireView().findViewById<EditText>(R.id.fragment_set_price_value_dialog_edit).setText("21.5")
            dialog.requireView().findViewById<View>(R.id.fragment_set_price_value_dialog_yes_button).performClick()
            assertEquals("21,5", price.text.toString())
            assertEquals(21.5, JSONArray(slide.response).getJSONObject(0).getDouble("reportedPrice"), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }

}
