package com.evvidor.handy.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.login.waitForStartOf
import com.evvidor.handy.services.SessionService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest : SessionTest(null) {

    @Test
    fun logOutSyncsClosesTheSessionOnTheServerAndHereAndReturnsToLogin() {
        TestSession.storeSession(backend)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = UserProfileFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        fragment.requireView().findViewById<View>(R.id.fragment_profile_setting_log_out).performClick()
        waitForStartOf(LoginActivity::class.java, 60_000)

        assertTrue(host.isFinishing)
        assertFalse(SessionService.isSessionOpen())
        val user = backend.store().byId("users", 11)
        assertFalse(user.get("sessionOpen").asBoolean)
        assertTrue(user.has("lastLogout"))
    }
}
