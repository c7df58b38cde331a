/*
 * Runs the logout upload as a chain of asynchronous steps, each started from the success or error
 * callback of the step before it, so they run strictly one after another: customers, forms,
 * deliveries (only in some cases), visits, visit schedules, sales orders pending deletion, sales
 * orders, inventory, payments, user events, return requests and finally secondary data. An
 * OperationResult is passed along the chain, and steps that record a failure set its error flag
 * and message. The listener gets progress updates along the way and one onSyncFinished call at the
 * end. A separate remote-config check decides whether callers take this path.
 */
package com.evvidor.handy.sync

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.util.AppReview
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.domain.util.SauronLog
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.InventoryService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.services.ReturnRequestService
import com.evvidor.handy.services.SalesOrderService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.UploaderService
import com.evvidor.handy.services.UserEventService
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.services.VisitService
import com.evvidor.handy.services.delivery.DeliveryService
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.util.Date

/**
 * Holds no mutable state of its own: each synchronize call builds a fresh result object, and the
 * chain's state travels only in the arguments handed from step to step.
 */
object LogoutSyncManager {

    private const val TAG: String = "LogoutSyncManager";
    /**
     * Remote Config key of the boolean flag read in useNewLogoutMethod.
     */
    private const val NEW_LOGOUT_SYNC_REMOTE_CONFIG: String = "new_logout_sync";

    /**
     * The answer arrives asynchronously once fetchAndActivate completes. A failed fetch is
     * reported as false, without reading any previously activated value.
     */
    fun useNewLogoutMethod(listener: ((Boolean) -> Unit)) {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if(!task.isSuccessful) {
                listener(false);
                return@addOnCompleteListener;
            }

            // Firebase returns false for a boolean key that has no value, so a missing key also
            // means the old method.
            val useNewLogoutMethod: Boolean = firebaseRemoteConfig.getBoolean(NEW_LOGOUT_SYNC_REMOTE_CONFIG);
            listener(useNewLogoutMethod);
        }
    }

    /**
     * Starts with a non-error result and an empty message, then hands off to the first step.
     * Completion is signalled only through onSyncFinished, not by this call returning.
     */
    fun synchronize(onSyncListener: OnSyncListener) {
        val globalOperationResult = OperationResult(false, "");
        uploadCustomers(globalOperationResult, onSyncListener);
    }

    private fun uploadCustomers(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        val customers: String = HandyApplication.appContext.getString(R.string.customers_message);
        // Each step reports a percentage and a localized label before its upload starts, so the
        // listener shows which step is in progress.
        onSyncListener.onProgressUpdateInfo(SyncProgress(10, customers))

        // Both the success and the error callback continue to the forms step, so a customer upload
        // failure does not stop the chain.
        CustomerService.uploadPendingCustomers({
            uploadForms(globalOperationResult, onSyncListener);
        }, { errorResponse ->
            LogService.log(TAG, errorResponse.message!!, LogService.LogLevel.ERROR,
                LogService.LogCategory.Customer);
            uploadForms(OperationResult(true, errorResponse.message), onSyncListener);
        })
    }

    private fun uploadForms(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        val formsMessage = HandyApplication.appContext.getString(R.string.forms_update_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(20, formsMessage));

        // Either outcome of sending forms continues to the pictures and other data step; on error
        // the listener's own result object is the one passed on.
        FormBuilderService.sendForms(object: FormBuilderService.UpdateFormsListener {
            override fun onFormsUpdated() {
                uploadFormPicturesAndOtherData(globalOperationResult, onSyncListener);
            }

            override fun onErrorUpdatingForms(operationResult: OperationResult) {
                LogService.log(operationResult.message!!, LogService.LogLevel.ERROR,
                    LogService.LogCategory.Form);
                uploadFormPicturesAndOtherData(operationResult, onSyncListener);
            }
        }, arrayListOf());
    }

    // deliveries are only uploaded when there has been no delivery update yet
    internal fun uploadFormPicturesAndOtherData(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        // These two calls take no callback, so the chain neither waits for them nor records their
        // outcome.
        HandyApiClient.sendPriceChecks();
        FormBuilderService.asyncUploadPicturesRemotely();

        val configurations = ConfigurationsManager.loadConfigurations()

        // Example: with lastDeliveryUpdate null, the listener sees the deliveries step at 30 and
        // then visits at 50; with any stored value it jumps straight from forms at 20 to visits at
        // 50.
        if (configurations.lastDeliveryUpdate == null) {
            uploadDeliveries(globalOperationResult, onSyncListener);
        } else {
            uploadVisitsAndVisitResults(globalOperationResult, onSyncListener)
        }
    }

    private fun uploadDeliveries(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        val deliveries: String = HandyApplication.appContext.getString(R.string.deliveries_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(30, deliveries));

        // Delivery pictures are started whatever the delivery outcome. A failure copies its
        // message into the shared result before the chain moves on to visits.
        DeliveryService.sendConfirmedDeliveries { deliveryOperationResult ->
            DeliveryService.asyncUploadPicturesRemotely();

            if (deliveryOperationResult.isError) {
                globalOperationResult.setError(true).setMessage(deliveryOperationResult.message);
            }

            uploadVisitsAndVisitResults(globalOperationResult, onSyncListener);
        };
    }

    private fun uploadVisitsAndVisitResults(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        // A visit still open from yesterday is checked out as automatically closed. Its callback
        // relaunches the main menu as a new task, while visit sending below starts without waiting
        // for that checkout.
        val visit: Visit? = Visit.openVisitFromYesterday();
        if (visit != null) {
            VisitService.checkOut(VisitResult.getAutomaticallyClosed(), "", false) {
                MainMenuActivity.launchAsNewTask(HandyApplication.appContext);
            };
        }

        val visits: String = HandyApplication.appContext.getString(R.string.visits_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(50, visits));

        // This callback receives no result, so visit upload failures are never written into the
        // shared result.
        VisitService.sendVisits {
            sendPendingVisitSchedules(globalOperationResult, onSyncListener);
        };
    }

    private fun sendPendingVisitSchedules(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        val visits: String = HandyApplication.appContext.getString(R.string.visits_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(60, visits));

        // onSent and onError both lead to the same next step; only onError records the message.
        VisitScheduleService.uploadUnsentScheduledEvents(null,
            object: VisitScheduleService.OnScheduledVisitsSentListener {
                override fun onSent() {
                    uploadSalesOrderPendingForDeletion(globalOperationResult, onSyncListener);
                }

                override fun onError(message: String) {
                    globalOperationResult.setError(true).setMessage(message);
                    uploadSalesOrderPendingForDeletion(globalOperationResult, onSyncListener);
                }
            });
    }

    internal fun uploadSalesOrderPendingForDeletion(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        val salesOrdersText: String =
            HandyApplication.appContext.getString(R.string.sales_orders_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(80, salesOrdersText));

        // Sales orders marked for deletion are handled through the payments service, and this
        // finishes before the sales orders themselves are uploaded.
        PaymentsService.updateSalesOrderPendingForDeletion(object: PaymentsService.PaymentsUpdateListener {
            override fun onPaymentsUpdated() {
                uploadSalesOrders(globalOperationResult, onSyncListener);
            }

            override fun onErrorUpdatingPayments(errorMessage: String) {
                globalOperationResult.setError(true).setMessage(errorMessage);
                uploadSalesOrders(globalOperationResult, onSyncListener);
            }
        });
    }

    internal fun uploadSalesOrders(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        val salesOrderText: String =
            HandyApplication.appContext.getString(R.string.sales_orders_update_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(85, salesOrderText));

        // The callback takes no result. Sales order pictures are started without a callback, and
        // the chain moves on to inventory.
        SalesOrderService.updateRemotely {
            SalesOrderService.asyncUploadPicturesRemotely();
            uploadInventory(globalOperationResult, onSyncListener);
        }
    }

    private fun uploadInventory(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        // This step sends no progress update, so the listener keeps showing the sales order text
        // until payments reports.
        InventoryService.updateRemotely(object : InventoryService.InventoryUpdateListener {
            override fun onInventoryUpdated() {
                uploadPayments(globalOperationResult, onSyncListener);
            }

            override fun onErrorUpdatingInventory(errorMessage: String) {
                LogService.log(TAG, errorMessage, LogService.LogLevel.ERROR,
                    LogService.LogCategory.Inventory)
                globalOperationResult.setError(true).setMessage(errorMessage)
                uploadPayments(globalOperationResult, onSyncListener);
            }
        })
    }

    internal fun uploadPayments(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        val paymentsMessage: String = HandyApplication.appContext.getString(R.string.payments_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(80, paymentsMessage))

        // A payment failure is logged under the Payment category and recorded in the shared
        // result, and then user events still run.
        PaymentsService.updateRemotely(object : PaymentsService.PaymentsUpdateListener {
            override fun onPaymentsUpdated() {
                uploadUserEvents(globalOperationResult, onSyncListener)
            }

            override fun onErrorUpdatingPayments(errorMessage: String) {
                LogService.log(TAG, errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Payment)
                globalOperationResult.setError(true).setMessage(errorMessage)
                uploadUserEvents(globalOperationResult, onSyncListener);
            }
        })
    }

    internal fun uploadUserEvents(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        // User events report through a single callback that carries the outcome, so success and
        // failure share one path to return requests.
        UserEventService.updateRemotely(object: UserEventService.UpdateRemotelyListener {
            override fun onUpdatedRemotely(operationResult: OperationResult) {
                if (operationResult.isError) {
                    LogService.log(TAG, operationResult.message!!, LogService.LogLevel.ERROR,
                                   LogService.LogCategory.UserEvent);
                    globalOperationResult.setError(true).setMessage(operationResult.message)
                }

                uploadUnsentReturnRequests(globalOperationResult, onSyncListener)
            }
        }) ;
    }

    internal fun uploadUnsentReturnRequests(globalOperationResult: OperationResult,
            onSyncListener: OnSyncListener) {
        val returnRequestsText: String =
            HandyApplication.appContext.getString(R.string.return_requests_message);
        onSyncListener.onProgressUpdateInfo(SyncProgress(89, returnRequestsText))

        // Return request failures are logged at INFO level, yet they still set the error flag in
        // the shared result.
        ReturnRequestService.updatePendingSyncRemotely {
            if (it.isError) {
                LogService.log(it.message ?: "", LogService.LogLevel.INFO, LogService.LogCategory.ReturnRequest);
                globalOperationResult.setError(true).setMessage(it.message);
            }

            uploadSecondaryData(globalOperationResult, onSyncListener)
        };
    }

    private fun uploadSecondaryData(globalOperationResult: OperationResult, onSyncListener: OnSyncListener) {
        val finishMessage = HandyApplication.appContext.getString(R.string.finishing_syncing_data);
        onSyncListener.onProgressUpdateInfo(SyncProgress(98, finishMessage));

        val configurations = ConfigurationsManager.loadConfigurations();
        // The company picture is fetched only when no local path is stored. The call takes no
        // callback, so the chain does not wait for it.
        if (configurations.companyPicturePath.isEmpty()) {
            SessionService.downloadCompanyPicture();
        }

        // uploads secondary data to the server
        UploaderService.uploadSecondaryData(object: UploaderService.UploadSecondaryDataListener {
            override fun onDataUploaded() {
                // The last sync date is saved and the scheduled sync work is cancelled only here,
                // after secondary data has been uploaded. Only onDataUploaded is overridden, so
                // this callback is the sole place where the chain finishes.
                SessionService.saveLastSyncDate();
                SyncWorkerUtil.cancelSync();

                // send any pending reviews to the server
                val appReview = AppReview.getUnsentReview();
                if (appReview != null) {
                    // A review is cleared only after the server accepts it. On failure it stays
                    // stored as unsent, so a later sync that reaches this point sends it again.
                    HandyApiClient.sendAppReview(appReview, { operationResult ->
                        if (operationResult.isError) {
                            LogService.log("Error trying to send review again ${operationResult.message}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc);
                        } else {
                            AppReview.setUnsentReview(null);
                        }
                    });
                }

                // Configurations are reloaded here, since the company picture download above may
                // have changed them. If userId is null, the !! throws, the catch logs it, and the
                // sync still finishes.
                try {
                    val syncDate = Date().time;
                    val configurations = ConfigurationsManager.loadConfigurations();
                    val sauronLog = SauronLog(
                        null,
                        configurations.userId!!,
                        configurations.username,
                        "Sync",
                        syncDate,
                        configurations.companyId.toLong(),
                        configurations.company);
                    sauronLog.sendLogs(sauronLog.logs);
                } catch (e: Exception) {
                    // If the exception has no message, an empty message is logged, so
                    // onSyncFinished still runs.
                    LogInstrumentation.e("SauronException", e.message ?: "");
                }

                // Hands the listener the shared result, whose error flag and message hold whatever
                // the steps recorded, or the initial non-error value if none did.
                onSyncListener.onSyncFinished(globalOperationResult)
            }
        });
    }
}
