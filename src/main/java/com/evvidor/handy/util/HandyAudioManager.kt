package com.evvidor.handy.util

import android.content.Context
import android.media.AudioManager
import com.evvidor.handy.HandyApplication

/**
 * Process-wide singleton that is always built from the application context. getInstance is not
 * synchronized.
 */
class HandyAudioManager private constructor(context: Context) {
    private var audioManager: AudioManager?

    companion object {
        private var handyAudioManagerInstance: HandyAudioManager? = null
        private var context: Context? = null
        fun getInstance(): HandyAudioManager {
            if (handyAudioManagerInstance == null) {
                handyAudioManagerInstance = HandyAudioManager(HandyApplication.appContext)
            }
            return handyAudioManagerInstance!!
        }
    }

    init {
        // Keeps the context in the companion object as well as using it here. Because getInstance
        // passes the application context, an activity is never held.
        HandyAudioManager.context = context
        this.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun muteSystemSound() {
        try {
            if (audioManager != null) {
                // ADJUST_MUTE and ADJUST_UNMUTE affect only the system stream. Flag 0 shows no
                // volume UI. A SecurityException, which can be thrown by the platform when volume
                // changes are restricted, is printed and then ignored.
                audioManager!!.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0)
            }

        } catch (e: SecurityException) {
            e.printStackTrace()
            // Print exception information to log
        }

    }

    fun unmuteSystemSound() {
        try {
            if (audioManager != null) {
                audioManager!!.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0)
            }

        } catch (e: SecurityException) {
            e.printStackTrace()
            // Print exception information to log
        }

    }
}
