package com.evvidor.handy.main

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.services.NotificationService

/**
 * Main menu, the hub after login; hosts CustomerDetailUtil's action panel. Opened with
 * "customer_id" (start a visit, CustomerDetailUtil), "action_view_products" (Util) or the action
 * "action_reload_customers" (ScheduleVisitDialog), and without extras by notifications.
 */
class MainMenuActivity : AppCompatActivity() {

    companion object {
        private const val PREFS_NAME = "main_menu_prefs"
        private const val PROFILE_PICTURE_URL_KEY = "profile picture url"

        /**
         * Opens the main menu as the only screen of a new task.
         */
        fun launchAsNewTask(context: Context) {
            val intent = Intent(context, MainMenuActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        fun saveProfilePictureUrl(profilePictureUrl: String) {
            getPreferences().edit().putString(PROFILE_PICTURE_URL_KEY, profilePictureUrl).apply()
        }

        /**
         * Called on logout with the rest of the user's data.
         */
        fun clearPreferences() {
            getPreferences().edit().clear().apply()
        }

        private fun getPreferences() =
            HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Shows the loading dialog of a session close (SessionCloseListener dismisses it); null until
     * the screen creates it.
     */
    var notificationService: NotificationService? = null

    /**
     * Asked by CustomerDetailUtil to show the customer's visit comments. Downloading and showing
     * them belongs to the full screen; until then nothing is shown.
     */
    fun downloadVisitsForCustomerCode(customerCode: String) {
    }
}
