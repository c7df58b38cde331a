package com.evvidor.handy.domain.util

import android.preference.PreferenceManager
import com.evvidor.handy.HandyApplication
import com.google.gson.Gson

/**
 * A rating of the app given by the user, with optional feedback. It is sent as JSON built by Gson,
 * so the field names are the names the server receives.
 */
class AppReview(val rating: Float, val feedback: String) {

    companion object {
        private const val UNSENT_REVIEW_KEY = "unsent_app_review"
        private const val ASK_LATER_DATE_KEY = "app_review_ask_later_date"
        private const val DO_NOT_ASK_AGAIN_KEY = "app_review_do_not_ask_again"

        private val prefs
            get() = PreferenceManager.getDefaultSharedPreferences(HandyApplication.appContext)

        /**
         * Returns the review whose send failed, or null when there is none or the stored text can
         * no longer be read.
         */
        fun getUnsentReview(): AppReview? {
            val json = prefs.getString(UNSENT_REVIEW_KEY, null) ?: return null
            return try {
                Gson().fromJson(json, AppReview::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Keeps a review to be sent again on the next sync; null drops the stored one.
         */
        fun setUnsentReview(review: AppReview?) {
            val editor = prefs.edit()
            if (review == null) {
                editor.remove(UNSENT_REVIEW_KEY)
            } else {
                editor.putString(UNSENT_REVIEW_KEY, Gson().toJson(review))
            }
            editor.apply()
        }

        /**
         * Records when the user chose to be asked later, in epoch milliseconds.
         */
        fun askLater() {
            prefs.edit().putLong(ASK_LATER_DATE_KEY, System.currentTimeMillis()).apply()
        }

        fun doNotAskAgain() {
            prefs.edit().putBoolean(DO_NOT_ASK_AGAIN_KEY, true).apply()
        }
    }
}
