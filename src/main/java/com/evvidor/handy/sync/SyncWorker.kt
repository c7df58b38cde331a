/*
 * Runs as a WorkManager coroutine job that starts a full synchronization through SessionService
 * only once login has finished, passing a listener that ignores both progress and the final
 * result. WORK_NAME is the unique name SyncWorkerUtil uses to enqueue and cancel this job.
 */
package com.evvidor.handy.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress

class SyncWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        if(SessionService.isLoginFinished()) {
            SessionService.synchronizeEverything(false, false, object : OnSyncListener {
                override fun onSyncFinished(operationResult: OperationResult) {}
                override fun onProgressUpdateInfo(syncProgress: SyncProgress) {}
            })
        }

        return Result.success()
    }

    companion object {
        const val WORK_NAME = "SyncWorker"
    }
}
