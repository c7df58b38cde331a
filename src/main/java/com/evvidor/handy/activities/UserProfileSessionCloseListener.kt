/*
 * Passes session-close progress on to the profile fragment's dialog. Once the session is closed,
 * it dismisses that dialog and opens the login screen with the close message.
 */
package com.evvidor.handy.activities

import androidx.appcompat.app.AlertDialog

import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.services.tasks.CloseSessionTask
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util

class UserProfileSessionCloseListener(private val fragment: UserProfileFragment) : CloseSessionTask.OnSessionCloseListener {

    override fun onClosingSessionProgressUpdate(syncProgress: SyncProgress) {
        fragment.updateProgressDialog(syncProgress)
    }

    override fun onSessionClosed(closeSessionMessage: String, operationResult: OperationResult) {
        // Nothing happens when Util.isActivityAlive rejects the fragment's activity, which keeps
        // requireActivity below from being reached in that case.
        if (Util.isActivityAlive(fragment.activity)) {
            val progressDialog: AlertDialog? = fragment.progressDialog
            if (progressDialog != null) {
                progressDialog.dismiss()
            }
                val activity = fragment.requireActivity()
            LoginActivity.startAfterLogout(activity, closeSessionMessage)
        }
    }
}
