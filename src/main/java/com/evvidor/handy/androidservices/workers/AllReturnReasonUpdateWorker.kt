/*
 * Calls ReturnReasonService.updateRemotely synchronously when a session is open and reports
 * success as soon as that call returns; with no session it reports failure, which WorkManager does
 * not retry.
 */
package com.evvidor.handy.androidservices.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.product.ReturnReasonService

class AllReturnReasonUpdateWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val result: Result

        if (SessionService.isSessionOpen()) {
            ReturnReasonService.updateRemotely()
            result = Result.success()
        } else {
            result = Result.failure()
        }

        return result
    }
}
