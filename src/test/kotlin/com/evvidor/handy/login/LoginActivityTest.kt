package com.evvidor.handy.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.util.RatingDialog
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : SessionTest(null) {

    @Before
    fun clearAddress() {
        // The login screen sets the address from its development field.
        Constants.urlPrefix = ""
    }

    private fun openAtStandIn(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.activity_login_development_url_prefix_edit).setText(backend.url())
        return activity
    }

    private fun logIn(username: String, password: String): LoginActivity {
        val activity = openAtStandIn()
        activity.findViewById<EditText>(R.id.activity_login_email_edit).setText(username)
        activity.findViewById<EditText>(R.id.activity_login_password_edit).setText(password)
        activity.findViewById<View>(R.id.activity_login_with_email_button).performClick()
        return activity
    }

    @Test
    fun appStartsOnTheLoginScreen() {
        val application = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.packageName)
        val name = application.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        assertEquals(LoginActivity::class.java.name, name)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.findViewById<View>(R.id.activity_login_with_email_button).isShown)
    }

    @Test
    fun seedUserLogsInThroughTheLoginSyncToTheMainMenu() {
        logIn("vendedor@handy.test", "handy123")
        waitForStartOf(MainMenuActivity::class.java, 60_000)
        // The development url field pointed every request at the stand-in.
        assertEquals(backend.url(), Constants.urlPrefix)
        assertEquals("vendedor@handy.test", ConfigurationsManager.loadConfigurations().username)
        assertTrue(SessionService.isLoginFinished())
        assertTrue(backend.store().byId("users", 11).get("sessionOpen").asBoolean)
    }

    @Test
    fun trialButtonLogsInTheSeedTrialUserAndItsSyncSkipsWhatTrialModeSkips() {
        openAtStandIn().findViewById<View>(R.id.activity_login_begin_trial_button).performClick()
        waitForStartOf(MainMenuActivity::class.java, 60_000)
        assertTrue(SessionService.isTrialSession())
        assertEquals("trialuser@company.example", ConfigurationsManager.loadConfigurations().username)
        val skipped = listOf("/productUnit/user", "/productDiscount/user", "/formBuilder/view", "/visit/visitResults", "/returnReason/user")
        assertEquals(emptyList<String>(), skipped.filter { path -> backend.log.any { it.contains(path) } })
        assertTrue(backend.log.any { it.startsWith("GET /product/downloadProductsCsv") })
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndOpensNoSession() {
        val activity = logIn("vendedor@handy.test", "otra")
        TestSession.waitUntil { latestDialogMessage() == "Usuario o contraseña incorrectos" }
        assertFalse(SessionService.isSessionOpen())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun openSessionWhoseLoginSyncFinishedSkipsTheLoginScreen() {
        TestSession.storeSession(backend)
        SessionService.saveLoginFinished(true)
        assertTrue(Robolectric.buildActivity(LoginActivity::class.java).setup().get().isFinishing)
        waitForStartOf(MainMenuActivity::class.java)
    }

    @Test
    fun openSessionWithoutAFinishedLoginSyncStaysOnTheLoginScreen() {
        TestSession.storeSession(backend)
        SessionService.saveLoginFinished(false)
        assertFalse(Robolectric.buildActivity(LoginActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun ratingGivenAfterLoginReachesTheStandInThenTheMainMenuOpens() {
        TestSession.storeSession(backend)
        SessionService.saveLoginFinished(false)
        Constants.urlPrefix = backend.url()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.onAppRatedChecked(false)
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        // Title and stars first, in the app's language; the feedback and store parts wait for a rating.
        assertEquals("¿Te gusta Handy?", dialog.findViewById<TextView>(R.id.rating_dialog_title)!!.text.toString())
        val storeButton = dialog.findViewById<TextView>(R.id.rating_dialog_play_store_button_negative)!!
        assertFalse(dialog.findViewById<View>(R.id.rating_dialog_feedback)!!.isShown || storeButton.isShown)
        dialog.findViewById<RatingBar>(R.id.rating_dialog_rating_bar)!!.rating = 4f
        assertTrue(storeButton.isShown && !dialog.findViewById<View>(R.id.rating_dialog_button_later)!!.isShown)
        assertEquals("No, gracias", storeButton.text.toString())
        TestSession.waitUntil { backend.store().all("appReviews").isNotEmpty() }
        val review = backend.store().all("appReviews").single()
        assertEquals(4.0, review.get("rating").asDouble, 0.0)
        assertEquals(11L, review.get("userId").asLong)
        storeButton.performClick()
        waitForStartOf(MainMenuActivity::class.java)
    }
}
