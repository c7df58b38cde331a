package com.evvidor.handy.mission.earnedspots

import androidx.appcompat.app.AppCompatActivity

/**
 * Adds an earned spot (photo, expiration date, comment).
 */
class AddEarnedSpotActivity : AppCompatActivity() {

    companion object {
        /**
         * Format of an earned spot's expiration date, as EarnedSpotsAdapter shows it; the same
         * day/month/year form as the spot visit list (SpotVisitsAdapter).
         */
        const val EARNED_SPOT_EXPIRATION_DATE_FORMAT = "dd/MM/yyyy"
    }
}
