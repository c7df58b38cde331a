/*
 * Callback contract reporting sync progress updates and the final operation result.
 */
package com.evvidor.handy.util

import com.evvidor.handy.domain.util.OperationResult

interface OnSyncListener {
    fun onSyncFinished(operationResult: OperationResult)
    fun onProgressUpdateInfo(syncProgress: SyncProgress)
}
