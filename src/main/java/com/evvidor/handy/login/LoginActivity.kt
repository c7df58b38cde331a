package com.evvidor.handy.login

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher screen: log in. Opened from the "configure user" notification when no session is open
 * (UpdateService, StandSpotService) and after a logout (startAfterLogout).
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        private const val CLOSE_SESSION_MESSAGE_KEY = "close session message"

        /**
         * Opens the login screen as the only screen of a new task, passing on the close-session
         * message, and finishes the activity the logout came from.
         */
        fun startAfterLogout(activity: Activity, closeSessionMessage: String) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra(CLOSE_SESSION_MESSAGE_KEY, closeSessionMessage)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
