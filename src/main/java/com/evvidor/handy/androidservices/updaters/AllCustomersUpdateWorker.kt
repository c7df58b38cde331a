/*
 * Runs as a WorkManager background job that refreshes the customer CSV while a session is open.
 * doWork moves to the IO dispatcher, checks the attempt count and the session, then waits on
 * updateCustomerCsv. That method turns the callback-based CustomerService call into a suspending
 * Boolean. doWork maps true to success and false to retry, retries after unexpected exceptions and
 * ends in failure on cancellation.
 */
package com.evvidor.handy.androidservices.updaters

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.LogCategory
import com.evvidor.handy.services.LogService.LogLevel
import com.evvidor.handy.services.SessionService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AllCustomersUpdateWorker(
    context: Context,
    private val workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // runAttemptCount starts at 0, so attempts 0 to 3 do the work. A run with count 4 gives up
        // with failure.
        if (runAttemptCount > 3) return@withContext Result.failure()

        try {
            if (!SessionService.isSessionOpen()) {
                // With no open session there is nothing to sync, and returning success keeps
                // WorkManager from rescheduling.
                return@withContext Result.success()
            }

            // If the key is absent, this defaults to false. The flag is passed to CustomerService
            // unchanged.
            val isRemote = workerParameters.inputData.getBoolean("isRemote", false)
            val wasSuccessful = updateCustomerCsv(isRemote)

            if (wasSuccessful) {
                LogService.log(
                    "Sincronización de clientes exitosa",
                    LogLevel.INFO,
                    LogCategory.Customer
                )
                return@withContext Result.success()
            }

            return@withContext Result.retry()
        } catch (e: CancellationException) {
            LogService.log(
                "Sincronización de clientes cancelada",
                LogLevel.INFO,
                LogCategory.Customer
            )
            return@withContext Result.failure()
        } catch (e: Exception) {
            LogService.log(
                "Ocurrió un error al sincronizar todos los clientes de forma remota",
                LogLevel.ERROR,
                LogCategory.Customer,
                e
            )
            return@withContext Result.retry()
        }
    }

    private suspend fun updateCustomerCsv(isRemote: Boolean): Boolean {
        // Suspends until a listener callback fires. True only means the request was sent, and
        // false means sending failed. An exception thrown by the call itself reaches doWork and
        // leads to retry.
        return suspendCoroutine { continuation ->
            CustomerService.updateCustomerCsv(
                false,
                isRemote,
                object : CustomerService.RequestListener {
                    override fun onRequestSent() {
                        continuation.resume(true)
                    }

                    override fun onErrorSendingRequest(operationResult: OperationResult) {
                        LogService.log(
                            "Error updating customer's csv remotely: ${operationResult.message}",
                            LogLevel.ERROR,
                            LogCategory.Customer
                        )
                        continuation.resume(false)
                    }
                }
            )
        }
    }
}
