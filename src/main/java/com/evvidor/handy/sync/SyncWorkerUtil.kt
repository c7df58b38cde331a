/*
 * Registers and removes the periodic SyncWorker job with WorkManager under the worker's unique
 * name, so both calls act on the same single job.
 */
package com.evvidor.handy.sync

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.evvidor.handy.HandyApplication
import java.util.concurrent.TimeUnit

object SyncWorkerUtil {

    /**
     * Colocar timer para periodic work em 3 horas
     */
    fun scheduleSync() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Repeats every 3 hours, and each run waits until the device has a connected network.
        val periodicSyncRequest = PeriodicWorkRequestBuilder<SyncWorker>(3, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()

        // With KEEP, an already enqueued job is left untouched, so calling scheduleSync again does
        // not restart its timer.
        WorkManager.getInstance(HandyApplication.appContext).enqueueUniquePeriodicWork(
            SyncWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            periodicSyncRequest
        )
    }

    fun cancelSync() {
        WorkManager.getInstance(HandyApplication.appContext).cancelUniqueWork(SyncWorker.WORK_NAME)
    }
}
