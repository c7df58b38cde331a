/*
 * Handles an app version change in a fixed order. It reports the version through HandyApiClient,
 * unregisters the FCM id and then re-registers it on the Handy server. It then restarts GeoSpark
 * tracking and reloads the promo cache. The unregister callback is wrapped as a suspend call, so
 * re-registration starts only after the unregister answers. A failed unregister is only logged,
 * and any thrown exception ends the work as failure with no retry.
 */
package com.evvidor.handy.androidservices.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.firebase.HandyFcmListenerService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.SalesOrderService
import com.evvidor.handy.services.UserService
import com.evvidor.handy.util.GeoSparkManager
import com.valnetia.sdk.Roam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Servicio en background para actualización de versiones
 */
class NewApplicationVersionWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        return try {
            HandyApiClient.updateVersion()
            val result = unregisterFcmIdAsync()

            val message = result.message

            // An unregister error does not stop the run; registration on the Handy server and the
            // later steps still follow.
            if (result.isError) {
                LogService.log(
                    message ?: "Error desconocido al eliminar registro de FCM id",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Misc,
                )
            }

            HandyFcmListenerService.registerOnHandyServer()
            refreshGeoSparkDependency()
            SalesOrderService.getAlPromosForCache()

            Result.success()
        } catch (e: Exception) {
            val message = e.message

            LogService.log(
                message ?: "Error desconocido al actualizar versión",
                LogService.LogLevel.ERROR,
                LogService.LogCategory.Misc,
            )
            Result.failure()
        }
    }

    /**
     * Suspends on the IO dispatcher until onFcmUnregistered delivers its OperationResult; the null
     * passed to resume means no cleanup runs if the coroutine is cancelled while waiting.
     */
    private suspend fun unregisterFcmIdAsync(): OperationResult {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                UserService.unregisterFcmId(object : UserService.OnFcmUnregisterListener {
                    override fun onFcmUnregistered(operationResult: OperationResult) {
                        continuation.resume(operationResult, null)
                    }
                })
            }
        }
    }

    private fun refreshGeoSparkDependency() {
        val configurations = ConfigurationsManager.loadConfigurations()

        // Tracking is stopped before GeoSparkManager initializes with the app context and sets up
        // again; the loaded configuration is used only for the user name in the log line.
        Roam.stopTracking()

        GeoSparkManager.initializeGeoSpark(appContext)
        GeoSparkManager.setupGeoSpark()

        LogService.log(
            "Se refrescó el geoSparkId para el usuario: ${configurations.name}",
            LogService.LogLevel.INFO,
            LogService.LogCategory.Misc
        )
    }
}
