package com.evvidor.handy.firebase

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.androidservices.QueryService
import com.evvidor.handy.androidservices.UpdateService
import com.evvidor.handy.androidservices.updaters.*
import com.evvidor.handy.androidservices.workers.AllReturnReasonUpdateWorker
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.SimpleResponseListener
import com.evvidor.handy.services.LogService

/**
 * Receives the push messages of the Handy server. A data message names in "action" the service or
 * worker to run (its class name); "query" is passed on as the string extra of the same name and
 * "isRemote" ("true"/"false") as a boolean extra, or as worker input data.
 * The companion registers this device's FCM token on the server and keeps it in preferences.
 */
class HandyFcmListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val action = data[KEY_ACTION]
        val isRemote = data[KEY_IS_REMOTE].toBoolean()
        LogService.log(TAG, "Push received action=$action", LogService.LogLevel.INFO, LogService.LogCategory.PushSync)

        val service = PUSH_SERVICES.firstOrNull { it.simpleName == action }
        val worker = PUSH_WORKERS.firstOrNull { it.simpleName == action }
        if (service != null) {
            // The services go to the foreground when they start, so they may be started from a push.
            val intent = Intent(this, service)
                .putExtra(KEY_QUERY, data[KEY_QUERY])
                .putExtra(KEY_IS_REMOTE, isRemote)
            ContextCompat.startForegroundService(this, intent)
        } else if (worker != null) {
            val inputData = Data.Builder().putBoolean(KEY_IS_REMOTE, isRemote).build()
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.Builder(worker).setInputData(inputData).build())
        } else {
            LogService.log(TAG, "Unknown push action $action", LogService.LogLevel.ERROR, LogService.LogCategory.PushSync)
        }
    }

    /**
     * A new token is registered on the server at once; it is stored once the server accepts it.
     */
    override fun onNewToken(token: String) {
        registerOnHandyServer()
    }

    companion object {
        private const val TAG = "HandyFcmListenerService"
        private const val PREFS_NAME = "com.evvidor.handy.firebase.HandyFcmListenerService"
        private const val KEY_TOKEN = "fcmToken"
        private const val KEY_ACTION = "action"
        private const val KEY_QUERY = "query"
        private const val KEY_IS_REMOTE = "isRemote"

        private val PUSH_SERVICES = listOf(
            QueryService::class.java, UpdateService::class.java, UpdateLastUpdatedService::class.java,
            AllAssignedReturnRequestUpdateService::class.java, AllCfdiUseUpdateService::class.java,
            AllDeliveryResultUpdateService::class.java, AllFiscalRegimenUpdateService::class.java,
            AllFormsUpdateService::class.java, AllPaymentFormUpdateService::class.java,
            AllPaymentMethodUpdateService::class.java, AllPendingDeliveryUpdateService::class.java,
            AllPriceListUpdateService::class.java, AllProductFamilyUpdateService::class.java,
            AllProductUnitUpdateService::class.java, AllTaxesUpdateService::class.java,
            AssetCommentUpdateService::class.java, AssetCustomerUpdateService::class.java,
            AssetModelUpdateService::class.java, AssetUpdateService::class.java,
            CalendarEventUpdateService::class.java, DeliveriesUpdateService::class.java,
            DiscountProductUpdateService::class.java, FormsUpdateService::class.java,
            UploadUserDbService::class.java
        )

        private val PUSH_WORKERS = listOf(
            AllCustomersUpdateWorker::class.java, AllPriceListUpdateWorker::class.java,
            AllProductsUpdateWorker::class.java, AllReturnReasonUpdateWorker::class.java
        )

        /**
         * The token last accepted by the Handy server, or null if none is registered.
         */
        fun getTokenFromPrefs(context: Context): String? {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
        }

        /**
         * Sends the FCM token to the server and stores it once the server answers.
         */
        fun registerOnHandyServer() {
            HandyApiClient.registerFcmOnHandyServer { token ->
                HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_TOKEN, token).apply()
            }
        }

        /**
         * Removes this device's registration on the server; the stored token is dropped only when the
         * server confirms.
         */
        fun unregisterOnHandyServer(listener: SimpleResponseListener) {
            HandyApiClient.unregisterFcm { isError ->
                if (isError) {
                    listener.onErrorResponse("Error unregistering the FCM token")
                } else {
                    HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .edit().remove(KEY_TOKEN).apply()
                    listener.onResponse()
                }
            }
        }
    }
}
