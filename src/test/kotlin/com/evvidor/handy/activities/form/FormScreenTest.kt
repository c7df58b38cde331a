package com.evvidor.handy.activities.form

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.domain.form.FormFingerprint
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.PictureQuestion
import com.evvidor.handy.domain.form.SignatureQuestion
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.mission.MissionTestSupport
import com.evvidor.handy.mission.MissionTestSupport.views
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast

/**
 * The form screen with the seed's shelf survey (form 1: a required number, a required yes/no, brands
 * to check, a required picture and a signature) for customer C101.
 */
@RunWith(RobolectricTestRunner::class)
class FormScreenTest : SessionTest() {

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun openForm(): FormActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java)
            .putExtra(FormActivity.FORM_ID_KEY, 1L)
            .putExtra(FormActivity.CUSTOMER_ID_KEY, 101L)
        val activity = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        TestSession.waitUntil("form questions") { activity.findViewById<android.view.View>(PictureQuestion.cameraButtonIds + 14) != null }
        return activity
    }

    private fun save(activity: FormActivity) =
        views<Button>(activity.window.decorView).first { it.text == "Guardar" }.performClick()

    @Test
    fun aRequiredQuestionLeftEmptyIsRefused() {
        val activity = openForm()
        views<EditText>(activity.window.decorView).first().setText("8")

        save(activity)

        assertEquals("Esta pregunta es obligatoria", ShadowToast.getTextOfLatestToast())
        val yesNoLabel = views<TextView>(activity.window.decorView).first { it.text == "El producto esta a la altura de los ojos?*" }
        assertEquals("Esta pregunta es obligatoria", yesNoLabel.error)
        assertFalse(activity.isFinishing)
        assertTrue(FormResponse.getAllUnsentFormResponses().isEmpty())
    }

    @Test
    fun aCompleteFormIsSavedSentWithItsPictureAndShown() {
        val activity = openForm()
        val root = activity.window.decorView
        views<EditText>(root).first().setText("8")
        views<RadioButton>(root).first { it.text == "Si" }.performClick()
        activity.findViewById<android.view.View>(PictureQuestion.cameraButtonIds + 14).performClick()
        MissionTestSupport.takePicture(activity)
        activity.findViewById<android.view.View>(SignatureQuestion.signButtonIds + 15).performClick()
        MissionTestSupport.sign()

        save(activity)
        TestSession.waitUntil("the screen to close") { activity.isFinishing }

        TestSession.waitUntil("the response at the stand-in") { backend.store().all("formResponses").isNotEmpty() }
        val sent = backend.store().all("formResponses").single()
        val answers = sent.getAsJsonArray("questions").map { it.asJsonObject.get("response").asString }
        assertEquals(listOf("8", "Si", ""), answers.take(3))
        assertTrue(answers[3].endsWith(".jpg") && answers[4].endsWith(".png"))
        TestSession.waitUntil("the picture at the S3 stand-in") {
            backend.store().find("files", "key", "handy-classic-form-response-images/" + answers[3]) != null
        }

        // The timeline's form event opens the stored answers.
        val menu = SeedUserSession.startMainMenu()
        menu.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view).selectedItemId = 3
        TestSession.waitUntil("the timeline") { menu.findViewById<android.view.View>(R.id.fragment_time_line_loading_wheel)?.visibility == android.view.View.GONE }
        SeedUserSession.rows(menu.findViewById(R.id.fragment_time_line_recycler))
            .first { it.findViewById<TextView>(R.id.timeline_list_item_title)?.text == "Formulario" }
            .findViewById<android.view.View>(R.id.timeline_list_item_view_more_button).performClick()
        val detail = Robolectric.buildActivity(FormDetailActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        TestSession.waitUntil("the stored response") { views<TextView>(detail.window.decorView).any { it.text == "Si" } }
        assertEquals("Abarrotes La Esperanza", detail.findViewById<TextView>(com.evvidor.handy.R.id.activity_form_customer_name_text).text)
    }

    /** Form 2's comments question is a single box: its alert is a hidden warning, not a second input. */
    @Test
    fun aTextAreaQuestionHasOneInput() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java)
            .putExtra(FormActivity.FORM_ID_KEY, 2L)
            .putExtra(FormActivity.CUSTOMER_ID_KEY, 101L)
        val activity = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        TestSession.waitUntil("form questions") { views<TextView>(activity.window.decorView).any { it.text == "Comentarios" } }

        assertEquals(1, views<EditText>(activity.window.decorView).size)
    }

    /** A picture or fingerprint picked as a content URI resolves to the file path its media provider gives. */
    @Test
    fun aPickedContentUriResolvesToItsFilePath() {
        ShadowContentResolver.registerProviderInternal("media.picked", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(7, "/storage/DCIM/shelf.jpg")) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
        })
        val picked = Uri.parse("content://media.picked/images/7")

        assertEquals("/storage/DCIM/shelf.jpg", FormPicture.getRealPathFromURI(picked))
        assertEquals("/storage/DCIM/shelf.jpg", FormFingerprint.getRealPathFromURI(picked))
    }
}
