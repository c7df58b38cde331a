/*
 * Dismisses the activity's loading dialog when the session-close task finishes, whatever the
 * result or message.
 */
package com.evvidor.handy.main

import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.tasks.CloseSessionTask
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util

class SessionCloseListener(private val activity: MainMenuActivity) : CloseSessionTask.OnSessionCloseListener {

    override fun onSessionClosed(closeSessionMessage: String, operationResult: OperationResult) {
        // The activity must be alive and its notification service present with an active dialog
        // before dismissing.
        if (Util.isActivityAlive(activity) && activity.notificationService != null && activity.notificationService!!.isDialogActive()) {
            activity.notificationService?.dismissLoadingDialog()
        }
    }

    /**
     * Progress updates are ignored.
     */
    override fun onClosingSessionProgressUpdate(syncProgress: SyncProgress) {

    }
}
