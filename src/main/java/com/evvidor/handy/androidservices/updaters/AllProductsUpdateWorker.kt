/*
 * Runs a product sync as background work and turns the callback-based
 * ProductService.updateRemotely into a suspending call. doWork runs on the IO dispatcher and first
 * checks the attempt count and the session. It then reads the "isRemote" flag from the input data
 * and waits for syncProducts. A successful download gives success. A reported error or any thrown
 * exception asks WorkManager to retry, while cancellation ends the work as failure.
 */
package com.evvidor.handy.androidservices.updaters

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.ProductService
import com.evvidor.handy.services.SessionService
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AllProductsUpdateWorker(
    context: Context,
    private val workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {
        private const val TAG = "AllProductsUpdateWorker"
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // runAttemptCount starts at 0, so runs with counts 0 to 3 go ahead, and the fifth run
        // (count 4) ends with failure instead of asking for another retry.
        if (runAttemptCount > 3) {
            return@withContext Result.failure()
        }

        try {
            // With no open session there is nothing to sync, so the work reports success, which
            // keeps WorkManager from rescheduling it.
            if (!SessionService.isSessionOpen()) {
                return@withContext Result.success()
            }

            // If the "isRemote" key is missing the flag is false; the value is passed unchanged to
            // ProductService.updateRemotely.
            val isRemote = workerParameters.inputData.getBoolean(
                "isRemote", false
            )

            if (syncProducts(isRemote)) {
                LogService.log(
                    "Sincronización de productos exitosa",
                    LogService.LogLevel.INFO,
                    LogService.LogCategory.Product,
                )
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: CancellationException) {
            // This catch must stay ahead of the generic Exception catch: coroutine cancellation
            // arrives as this exception type, and without it a cancelled run would be logged as an
            // error and retried.
            LogService.log(
                "Sincronización de productos cancelada",
                LogService.LogLevel.INFO,
                LogService.LogCategory.Product
            )
            Result.failure()

        } catch (e: Exception) {
            LogService.log(
                "Ocurrió un error al sincronizar todos los productos de forma remota",
                LogService.LogLevel.ERROR,
                LogService.LogCategory.Product,
                e
            )
            Result.retry()
        }
    }

    /**
     * Gives true when the download callback fires and false after logging the error result; the
     * coroutine stays suspended until one of the two listener methods runs.
     */
    private suspend fun syncProducts(isRemote: Boolean): Boolean =
        suspendCoroutine { continuation ->
            ProductService.updateRemotely(
                isRemote,
                object : ProductService.OnProductsDownloadedListener {
                    override fun onProductsDownloaded() {
                        continuation.resume(true)
                    }

                    override fun onErrorDownloadingProducts(operationResult: OperationResult) {
                        LogService.log(
                            "${TAG} - Error al sincronizar productos: ${operationResult.message}",
                            LogService.LogLevel.ERROR,
                            LogService.LogCategory.Product
                        )
                        continuation.resume(false)
                    }
                }
            )
        }
}
