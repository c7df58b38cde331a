/*
 * Watches connectivity broadcasts while running as a foreground service. When the network comes
 * back, it pushes locally pending data to the server in a fixed order. onStartCommand shows the
 * notification, creates the receiver and records the current connection and mobile-data state, and
 * onStartJob then registers that receiver, so onStartCommand must run first for
 * networkChangeReceiver to be non-null. Each counted connectivity change goes through
 * onNetworkConnectionChanged, which may log a user event and, on reconnect, start
 * uploadAllNotSentData. The syncing flag marks an upload in progress until onSynced or a
 * disconnect clears it.
 */
package com.evvidor.handy.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

import androidx.core.app.ServiceCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.mission.StandSpotService
import com.evvidor.handy.services.delivery.DeliveryService
import com.evvidor.handy.util.GeoSparkManager
import com.evvidor.handy.util.Util

import java.util.Date

import org.jetbrains.anko.doAsync

class NetworkChangeJobService : JobService() {
    //ignore the broadcast delivered when the receiver is registered for the first time
    private var receiverTriggeredByRegistering = false
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    companion object {
        private const val TAG = "NetworkChangeJobService"
        /**
         * Kept in the companion, so the last seen state is shared by every instance of the service
         * in the process and outlives a single instance.
         */
        private var lastConnectionStatus: Boolean = true
        /**
         * True when the last seen transport was cellular; isMobileDataChanged compares against it
         * and overwrites it on every call.
         */
        private var lastMobileConnectionStatus = true
        /**
         * These equal ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1), so the legacy
         * activeNetworkInfo.type fallback in getConnectionType can be compared against them
         * directly.
         */
        private const val MOBILE_CONNECTION_TYPE = 0
        private const val WIFI_CONNECTION_TYPE = 1
    }

    /**
     * Keeps a second upload chain from starting while one is running; onNetworkConnectionChanged
     * sets it and onSynced or a disconnect clears it.
     */
    private var syncing: Boolean = false

    /**
     * Declared inner so that onReceive can read and set the enclosing service's flag and call
     * onNetworkConnectionChanged.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val networkIntentAction = intent.action
            if (networkIntentAction != null && networkIntentAction == ConnectivityManager.CONNECTIVITY_ACTION) {
                if (!receiverTriggeredByRegistering) {
                    receiverTriggeredByRegistering = true
                } else {
                    // Availability is read fresh from Util rather than from the intent extras, so
                    // the value passed on is the state at delivery time.
                    val connectionAvailable = Util.isNetworkAvailable()
                    onNetworkConnectionChanged(connectionAvailable)
                }
            }
        }
    }

    override fun onDestroy() {
        Log.i(TAG, "Service destroyed")
        // The receiver is unregistered before the framework's own teardown in super.onDestroy.
        unregister()

        super.onDestroy()

        stopForegroundSafely()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val notification = NotificationService.showGeoSparkNotification(this)
        // The three-argument startForeground with a service type exists only from Android Q, so
        // older versions use the two-argument form with the same notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(
            NotificationService.GEO_SPARK_NOTIFICATION,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        ) else startForeground(NotificationService.GEO_SPARK_NOTIFICATION, notification)

        networkChangeReceiver = NetworkChangeReceiver()

        // Seeds the baseline so that the first counted broadcast only triggers work if its state
        // differs from the state at start.
        lastConnectionStatus = Util.isNetworkAvailable()
        val connectionType = getConnectionType()
        // A missing connection type (no active network) counts as not mobile.
        lastMobileConnectionStatus = connectionType != null && connectionType == MOBILE_CONNECTION_TYPE

        // START_NOT_STICKY means the system does not recreate the service by itself if it is
        // killed.
        return START_NOT_STICKY
    }

    /**
     * Both branches remove the notification when leaving the foreground; the flag form is used
     * from Android 14 and the boolean form below it.
     */
    private fun stopForegroundSafely() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Log.d(TAG, "$TAG started")

        // Registering for this action immediately delivers the current sticky connectivity
        // broadcast, which the receiver skips through receiverTriggeredByRegistering.
        registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        //According to docs jobFinished() needs to be called in order to release the wakelock that the Android framework is holding on the app.
        jobFinished(params, false)
        // Returning false tells the framework that no job work continues on another thread after
        // this method.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        //called when some of the conditions were not met
        Log.d(TAG, "$TAG stopped")
        unregister()
        // Returning false asks the framework not to reschedule the job.
        return false
    }

    private fun unregister() {
        // unregisterReceiver throws if the receiver is not registered, for example when onStopJob
        // has already unregistered it and onDestroy calls this again; that exception is discarded.
        try {
            this.networkChangeReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
        }
    }

    fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Example: lastConnectionStatus is false and isConnected is true, so the method goes on,
        // stores true, and a second true broadcast returns here.
        if (lastConnectionStatus == isConnected)
            return

        lastConnectionStatus = isConnected
        // isMobileDataChanged also updates the stored mobile state, so that state only moves
        // forward on connection changes that pass the check above.
        if (isMobileDataChanged()) saveInternetUserEvent(isConnected)

        // Prevent double or more synchronization
        syncing = if (isConnected) {
            if (!syncing) {
                // The upload runs after the customer update on both success and error, so customer
                // data is sent first.
                CustomerService.updateRemotely(
                    object : CustomerService.RequestListener {

                        override fun onRequestSent() {
                            uploadAllNotSentData()
                        }

                        override fun onErrorSendingRequest(operationResult: OperationResult) {
                            uploadAllNotSentData()
                        }

                    }
                )
                Log.d(TAG, "Connection changed, syncing...")
            }
            true
        } else {
            false
        }
    }

    private fun uploadAllNotSentData() {
        // Without a stored username, every upload is skipped and the receiver is unregistered.
        if (ConfigurationsManager.loadConfigurations().username == null) {
            unregister()
            return
        }

        val configurations = ConfigurationsManager.loadConfigurations()
        //this handles synchronization of several tasks and cares about their order
        if (configurations.isDeliveriesEnabled || configurations.lastDeliveryUpdate == null) {
            DeliveryService.updateResults(true) {
                DeliveryService.sendConfirmedDeliveries {
                    DeliveryService.updateDeliveries {
                        DeliveryService.asyncUploadPicturesRemotely()
                    }
                }
            }
        }

        // These calls run alongside the chained ones, without waiting for them.
        ReturnRequestService.updatePendingSyncRemotely()
        // Both outcomes of the deletion step lead to the same sales order, payments and inventory
        // sequence, so a failure there does not stop the later uploads.
        PaymentsService.updateSalesOrderPendingForDeletion(object : PaymentsService.PaymentsUpdateListener {
            override fun onPaymentsUpdated() {
                SalesOrderService.updateRemotely {
                    PaymentsService.updateRemotely(object : PaymentsService.PaymentsUpdateListener {
                        override fun onPaymentsUpdated() {
                            InventoryService.updateRemotely()
                        }

                        override fun onErrorUpdatingPayments(errorMessage: String) {
                            InventoryService.updateRemotely()
                        }


                    })
                }
            }

            override fun onErrorUpdatingPayments(errorMessage: String) {
                SalesOrderService.updateRemotely {
                    PaymentsService.updateRemotely(object : PaymentsService.PaymentsUpdateListener {
                        override fun onPaymentsUpdated() {
                            InventoryService.updateRemotely()
                        }

                        override fun onErrorUpdatingPayments(errorMessage: String) {
                            InventoryService.updateRemotely()
                        }
                    })
                }
            }
        })

        GeoSparkManager.setupGeoSpark()
        FormBuilderService.asyncUpdateRemotely(null)
        StandSpotService().syncStandsAndSpots(null)
        HandyApiClient.sendPriceChecks()
        VisitService.updateRemotely(null)

        // onSynced is reached only at the end of this chain: comments, then user events, then
        // scheduled visits.
        CommentService.updateRemotely(object : CommentService.CommentServiceResponseListener {
            override fun onCommentsSent() {
                UserEventService.updateRemotely(object : UserEventService.UpdateRemotelyListener {
                    // Runs for any OperationResult from the user events update; the result is not
                    // checked.
                    override fun onUpdatedRemotely(operationResult: OperationResult) {
                        HandyApiClient.getInfoFromPlayStore()

                        VisitScheduleService.uploadUnsentScheduledEvents(null, object :
                            VisitScheduleService.OnScheduledVisitsSentListener {
                            override fun onSent() {
                                if (HandyApplication.isMainActivityVisible()) {
                                    val intent = Intent()
                                    // The reload broadcast goes out only while the main activity
                                    // is visible; on error, a non-empty message is attached as an
                                    // extra.
                                    intent.action = "action_reload_customers"
                                    HandyApplication.appContext.sendBroadcast(intent)
                                }
                                onSynced()
                            }

                            override fun onError(message: String) {
                                if (HandyApplication.isMainActivityVisible()) {
                                    val intent = Intent()
                                    intent.action = "action_reload_customers"
                                    if (message.isNotEmpty()) {
                                        intent.putExtra(
                                            "error_sending_scheduled_visit_message",
                                            message
                                        )
                                    }
                                    HandyApplication.appContext.sendBroadcast(intent)
                                }
                                onSynced()
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * Runs the route type check with empty callbacks, tells in-app listeners through a local
     * broadcast that the upload finished, and clears syncing.
     */
    fun onSynced() {
        ProductService.checkRouteType(object : ProductService.OnCheckRouteTypeListener {
            override fun onErrorRouteTypeCheck(errorMessage: String) {}
            override fun onRouteTypeCheckFinished() {}
        })
        val intent = Intent("com.evvidor.handy.UPLOAD_ALL_NOT_SENT_DATA")
        LocalBroadcastManager.getInstance(HandyApplication.appContext).sendBroadcast(intent)
        syncing = false
    }

    private fun saveInternetUserEvent(isConnected: Boolean) {
        // The user event is built and saved off the calling thread; its type defaults to off and
        // switches to on when connected.
        doAsync {
            val userEvent = UserEvent()
            userEvent.start = Date()
            userEvent.type = UserEvent.internetTurnedOff
            if (isConnected) {
                userEvent.type = UserEvent.internetTurnedOn
            }
            userEvent.save()
        }
    }

    /**
     * Returns MOBILE_CONNECTION_TYPE, WIFI_CONNECTION_TYPE, another legacy type code, or null when
     * the active network has no capabilities.
     */
    private fun getConnectionType(): Int? {
        val cm =
            HandyApplication.appContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        val nw = cm.activeNetwork
        val nc = cm.getNetworkCapabilities(nw)
        if (nc == null) return null
        // Cellular is checked before Wi-Fi, so a network reporting both transports counts as
        // mobile.
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            return MOBILE_CONNECTION_TYPE
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            return WIFI_CONNECTION_TYPE

        //other transports (e.g. VPN): fall back to the legacy network type
        val activeNetworkInfo = cm.activeNetworkInfo
        return activeNetworkInfo?.type
    }

    private fun isMobileDataChanged(): Boolean {
        val connectionType = getConnectionType()
        if (connectionType == null) {//wifi vypnuta a neni pripojena mobilni data, zapamatuj si to pro priste
            // With no connection, the previous flag is returned, so dropping off mobile counts as
            // a change (true), and the stored state becomes not mobile.
            val previousStatus = lastMobileConnectionStatus
            lastMobileConnectionStatus = false
            return previousStatus
        }
        val isConnectingViaMobileNow = connectionType == MOBILE_CONNECTION_TYPE
        // Only a move onto mobile counts: stored false and cellular now gives true, while stored
        // true and Wi-Fi now gives false and stores false.
        val changed = isConnectingViaMobileNow && !lastMobileConnectionStatus
        lastMobileConnectionStatus = isConnectingViaMobileNow
        return changed
    }
}
