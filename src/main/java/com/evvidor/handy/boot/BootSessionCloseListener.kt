/*
 * Session-close listener used by the boot job. It ignores progress updates and, on completion,
 * only writes an info log, whatever the operation result.
 */
package com.evvidor.handy.boot

import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.tasks.CloseSessionTask
import com.evvidor.handy.util.SyncProgress

class BootSessionCloseListener : CloseSessionTask.OnSessionCloseListener {

    override fun onClosingSessionProgressUpdate(syncProgress: SyncProgress) {

    }

    override fun onSessionClosed(closeSessionMessage: String, operationResult: OperationResult) {
        LogService.log("Disabled user logged out in boot", LogService.LogLevel.INFO, LogService.LogCategory.Misc)
    }
}
