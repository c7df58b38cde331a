package com.evvidor.handy.passwordRecovery

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.login.latestDialogMessage
import com.evvidor.handy.mission.MissionTestSupport.views
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordRecoveryTest : SessionTest(null) {

    private fun recoveries() = backend.store().all("passwordRecoveries")

    private fun clickPositive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun forgotPasswordOnTheLoginScreenSendsTheRecoveryEmailToTheTypedAddress() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.activity_login_email_edit).setText("vendedor@handy.test")
        activity.findViewById<View>(R.id.activity_login_forgot_password_button).performClick()
        clickPositive()
        TestSession.waitUntil { recoveries().isNotEmpty() }
        assertEquals(11L, recoveries().single().get("userId").asLong)
        assertEquals("EMAIL", recoveries().single().get("channel").asString)
        TestSession.waitUntil { latestDialogMessage() == activity.getString(R.string.password_recovery_sent) }
    }

    @Test
    fun smsRecoverySendsTheCountryCodeAndNumberTypedOnTheRecoveryScreen() {
        val activity = Robolectric.buildActivity(PasswordRecoveryActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.sms_search).performClick()
        views<EditText>(ShadowDialog.getLatestDialog().window!!.decorView).first().setText("5512345678")
        clickPositive()
        TestSession.waitUntil { activity.isFinishing }
        assertEquals("SMS", recoveries().single().get("channel").asString)
        assertEquals(11L, recoveries().single().get("userId").asLong)
        assertEquals(activity.getString(R.string.password_recovery_sent), ShadowToast.getTextOfLatestToast())
    }
}
