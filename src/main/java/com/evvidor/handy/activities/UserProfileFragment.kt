package com.evvidor.handy.activities

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.evvidor.handy.util.SyncProgress

/**
 * User profile, settings and log out. UserProfileSessionCloseListener reports the logout sync to
 * it.
 */
class UserProfileFragment : Fragment() {

    /**
     * Progress dialog of the logout sync; null until the screen shows one.
     */
    var loginDialog: AlertDialog? = null

    /**
     * The close-session task reports progress off the UI thread, so the message is set on it.
     */
    fun updateLoginDialog(syncProgress: SyncProgress) {
        activity?.runOnUiThread { loginDialog?.setMessage(syncProgress.message) }
    }
}
