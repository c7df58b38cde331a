/*
 * Sends locally stored payment logs and pending sales-order deletions to the server through
 * HandyApiClient, and reports the outcome to a PaymentsUpdateListener. Uploads run one log at a
 * time. Each reply writes server ids back into the stored logs, and the next round starts only
 * from inside the reply callback, so rounds never overlap. Replies flagged is_trial end a call as
 * success without touching local data. JSON parse failures are logged through LogService and
 * reported with a shared localized error string.
 */
package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.domain.payments.PaymentLog
import org.json.JSONException
import org.json.JSONObject

object PaymentsService {

    private const val TAG = "PaymentsService"

    /**
     * Uploads unsent logs until none remain or a round fails. The listener may be null, in which
     * case results are simply dropped.
     */
    fun updateRemotely(paymentsUpdateListener: PaymentsUpdateListener?) {
        val unsentPayments = PaymentLog.getAllUnsent()
        // With nothing unsent, the listener hears success at once, which is also how the recursion
        // ends.
        if (unsentPayments.isEmpty()) {
            paymentsUpdateListener?.onPaymentsUpdated()
        } else {
            // Each request sends only the last unsent log, but the reply may still list several
            // ids.
            val paymentToSend = unsentPayments.last()
            HandyApiClient.sendPayments(paymentToSend, object :
                JsonObjectResponseListener {
                override fun onResponse(jsonResult: JSONObject) {
                    try {
                        // A trial reply ends the run as success and leaves every log unchanged.
                        if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                            paymentsUpdateListener?.onPaymentsUpdated()
                        } else {
                            // Each entry pairs a local log id (id) with the id the server assigned
                            // (server_id). A missing key throws JSONException and lands in the
                            // catch below.
                            val serverSideIdsArray = jsonResult.getJSONArray("serverSideIds")
                            var savedLogsCount = 0
                            for (i in 0 until serverSideIdsArray.length()) {
                                val serverSideIdJsonObject = serverSideIdsArray.getJSONObject(i)
                                // Ids that match no stored log are skipped and do not count toward
                                // savedLogsCount.
                                val paymentLog =
                                    PaymentLog.get(serverSideIdJsonObject.getLong("id"))
                                try {
                                    paymentLog?.serverId =
                                        serverSideIdJsonObject.getLong("server_id")
                                } catch (_: NumberFormatException) {
                                    // A server_id that throws NumberFormatException still gives
                                    // the log serverId 1, so the log is saved and counted like any
                                    // other.
                                    paymentLog?.serverId = 1
                                }
                                if (paymentLog != null) {
                                    paymentLog.save()
                                    savedLogsCount++
                                }
                            }
                            // Recurses only after the ids are saved, so the next getAllUnsent call
                            // sees the updated logs; a round that saves no log reports an error.
                            if (savedLogsCount > 0) {
                                updateRemotely(paymentsUpdateListener)
                            } else {
                                paymentsUpdateListener?.onErrorUpdatingPayments(
                                    HandyApplication.appContext.getString(
                                        R.string.volley_error_sending_payments
                                    )
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        // Any JSON problem, including a missing serverSideIds array, ends the run
                        // here instead of recursing.
                        val errorMessage = "Error parsing JSON result to send payments " + e.message
                        LogService.log(
                            errorMessage,
                            TAG,
                            "updateRemotely",
                            LogService.LogLevel.ERROR,
                            "Payments"
                        )
                        paymentsUpdateListener?.onErrorUpdatingPayments(
                            HandyApplication.appContext.getString(
                                R.string.volley_error_sending_payments
                            )
                        )
                    }
                }

                override fun onErrorResponse(errorMessage: String) {
                    // Transport errors pass the client's message through unchanged, while parse
                    // errors use the localized string.
                    paymentsUpdateListener?.onErrorUpdatingPayments(errorMessage)
                }
            })
        }
    }

    /**
     * Deletes on the server each sales order id that the configurations queue as a comma-separated
     * string, and clears the queue once the success count is reached.
     */
    fun updateSalesOrderPendingForDeletion(paymentsUpdateListener: PaymentsUpdateListener) {
        val globalConfigurations = ConfigurationsManager.loadConfigurations()
        val salesOrdersForDeletion = globalConfigurations.salesOrderForDeletion
        if (salesOrdersForDeletion == "") {
            paymentsUpdateListener.onPaymentsUpdated()
        } else {
            // Requests for all entries are fired at once, so callbacks may arrive in any order.
            // They all share the counter and flag below.
            val salesOrdersArray = salesOrdersForDeletion!!.split(",".toRegex()).toTypedArray()
            // The counter starts at 1 and is compared with the split size, which includes empty
            // entries. For example, "12,15," splits into three entries, the empty one is skipped,
            // and two successes take the counter from 1 to 3, meeting the size.
            var sentSalesOrdersCount = 1
            var deletionFailed = false
            for (salesOrderIdToDelete in salesOrdersArray) {
                if (!salesOrderIdToDelete.contentEquals("")) {
                    // Entries are parsed with toLong, so a non-numeric entry throws before its
                    // request is sent.
                    HandyApiClient.deleteSalesOrderFromEdited(salesOrderIdToDelete.toLong(),
                        {
                            sentSalesOrdersCount++
                            if (sentSalesOrdersCount >= salesOrdersArray.size) {
                                // Configurations are reloaded here rather than reusing the copy
                                // read at the start, so only the deletion queue is overwritten.
                                val newGlobalConfigurations = ConfigurationsManager.loadConfigurations()
                                newGlobalConfigurations.salesOrderForDeletion = ""
                                ConfigurationsManager.saveConfigurations(newGlobalConfigurations)
                                paymentsUpdateListener.onPaymentsUpdated()
                            }
                        }) {
                        // A failed deletion keeps the pending list for a later attempt, and only
                        // the first failure is reported.
                        errorMessage ->
                        if (!deletionFailed) {
                            deletionFailed = true
                            paymentsUpdateListener.onErrorUpdatingPayments(errorMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes one payment on the server by its serverId, so payment must be non-null. The stored
     * log is not changed here.
     */
    fun deletePayment(
        paymentsUpdateListener: PaymentsUpdateListener?,
        payment: PaymentLog?
    ) {
        HandyApiClient.deletePayment(payment!!.serverId,
            object : JsonObjectResponseListener {

                override fun onResponse(jsonResult: JSONObject) {
                    try {
                        // A trial reply reports success but shows no toast.
                        if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                            paymentsUpdateListener?.onPaymentsUpdated()
                        } else {
                            NotificationService.toast(
                                HandyApplication.appContext.getString(
                                    R.string.payment_deleted
                                )
                            )
                            paymentsUpdateListener?.onPaymentsUpdated()
                        }
                    } catch (e: JSONException) {
                        val errorMessage = "Error parsing JSON result to send payments " + e.message
                        // Logged under the deletePayment method name, but with the same message
                        // text as the upload path.
                        LogService.log(
                            errorMessage,
                            TAG,
                            "deletePayment",
                            LogService.LogLevel.ERROR,
                            "Payments"
                        )
                        paymentsUpdateListener?.onErrorUpdatingPayments(
                            HandyApplication.appContext.getString(
                                R.string.volley_error_sending_payments
                            )
                        )
                    }
                }

                override fun onErrorResponse(errorMessage: String) {
                    paymentsUpdateListener?.onErrorUpdatingPayments(errorMessage)
                }

            })
    }

    /**
     * One callback pair serves all three operations, and which callback fires, and how often,
     * depends on the operation.
     */
    interface PaymentsUpdateListener {
        fun onPaymentsUpdated()
        fun onErrorUpdatingPayments(errorMessage: String)
    }
}
