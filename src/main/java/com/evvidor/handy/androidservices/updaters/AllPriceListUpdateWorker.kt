/*
 * Runs as a WorkManager background job that syncs price lists while a session is open. doWork
 * switches to the IO dispatcher and stops after too many attempts. It then waits on syncPriceList,
 * which wraps PriceListService's callback in a suspending Boolean. True ends in success with an
 * INFO log, false or an unexpected exception asks for a retry, and cancellation ends in failure.
 */
package com.evvidor.handy.androidservices.updaters

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.LogLevel
import com.evvidor.handy.services.PriceListService
import com.evvidor.handy.services.SessionService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AllPriceListUpdateWorker(
    context: Context,
    private val workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {
        /**
         * Prefixes the error message logged in syncPriceList.
         */
        const val TAG = "AllPriceListUpdateWorker"
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // runAttemptCount starts at 0, so attempts 0 to 3 run. On count 4 the worker fails without
        // checking the session or calling the service.
        if (runAttemptCount > 3) return@withContext Result.failure()

        try {
            if (!SessionService.isSessionOpen()) {
                // No session means no sync, and returning success stops WorkManager from
                // rescheduling this work.
                return@withContext Result.success()
            }

            val wasSuccessful = syncPriceList()
            if (wasSuccessful) {
                LogService.log(
                    "Sincronización de listas de precios exitosa",
                    LogLevel.INFO,
                    LogService.LogCategory.PriceList
                )
                return@withContext Result.success()
            }

            return@withContext Result.retry()
        } catch (e: CancellationException) {
            LogService.log(
                "Sincronización de listas de precios cancelada",
                LogLevel.INFO,
                LogService.LogCategory.PriceList
            )
            return@withContext Result.failure()
        } catch (e: Exception) {
            LogService.log(
                "Ocurrió un error al sincronizar las listas de precios de forma remota",
                LogLevel.ERROR,
                LogService.LogCategory.PriceList,
                e
            )
            return@withContext Result.retry()
        }
    }

    private suspend fun syncPriceList(): Boolean {
        // The coroutine stays suspended until one of the two listener callbacks runs, and each
        // callback resumes it once with the outcome. The failure path also logs the service's
        // message.
        return suspendCoroutine { continuation ->
            PriceListService.updatePriceLists(
                object : com.evvidor.handy.services.PriceListService.PriceListUpdateListener {
                    override fun onPriceListUpdated() {
                        continuation.resume(true)
                    }

                    override fun onErrorUpdatingPriceList(operationResult: OperationResult) {
                        LogService.log(
                            "$TAG - Error al sincronizar listas de precios: ${operationResult.message}",
                            LogLevel.ERROR,
                            LogService.LogCategory.PriceList
                        )
                        continuation.resume(false)
                    }
                }
            )
        }
    }
}
