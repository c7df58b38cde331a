/*
 * Keeps return requests in step with the server. updateRemotely downloads the user's return
 * requests and replaces the local set when the server returns any, saving each one whose id is not
 * yet stored. updatePendingSyncRemotely gathers unsent rows, and processUpdatingReturnRequest
 * sends them in one request. It marks accepted rows as sent inside a single database transaction
 * and calls the listener once the batch counter reaches the total. Results reach callers through
 * OnSyncReturnRequestListener, with OperationResult(true, ...) marking an error and (false, "")
 * marking success.
 */
package com.evvidor.handy.services

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.util.Util
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Syncs return requests both ways: it downloads the server list and uploads rows not yet sent. Each
 * upload counts its own batch.
 */
object ReturnRequestService {

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnSyncReturnRequestListener {
        fun onSynced(result: OperationResult)
    }

    /**
     * JvmOverloads also gives Java callers a no-argument form that uses a listener doing nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun updateRemotely(listener: OnSyncReturnRequestListener = object : OnSyncReturnRequestListener {
        override fun onSynced(result: OperationResult) {}
    }) {
        // With no network, the listener gets an error carrying a string-resource message and no
        // request is sent.
        if (!Util.isNetworkAvailable()) {
            listener.onSynced(OperationResult(true, HandyApplication.appContext.getString(R.string.volley_error_update_returns_request)))
            return
        }
        val configurations = ConfigurationsManager.loadConfigurations()
        // The server list is requested for the userId held in the saved configurations.
        HandyApiClient.updateReturnRequest(configurations.userId, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                val operationResult = OperationResult(false, "")
                var returnRequests: JSONArray? = null
                try {
                    // A trial response reports success without touching any local rows.
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        listener.onSynced(operationResult)
                        return
                    }
                    returnRequests = jsonResult.getJSONArray("returnRequests")
                } catch (e: JSONException) {
                    LogService.log("Error parsing result from downloading returnRequest", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnRequest, e)
                    listener.onSynced(OperationResult(true, e.message ?: "Error parsing result from downloading returnRequest"))
                }

                // If the array is null after a parse error, the listener was already called from the catch.
                if (returnRequests != null) {
                    val returnRequestCount = returnRequests.length()

                    // Local rows are replaced only when the server sends at least one; an empty
                    // array keeps the existing ones.
                    if (returnRequestCount > 0) {
                        ReturnRequest.deleteAllSync()
                    }
                    for (i in 0 until returnRequestCount) {
                        try {
                            val jsonObject = returnRequests.getJSONObject(i)
                            val returnRequest = ReturnRequest(jsonObject)
                            // An id that is already stored is left as it is, so when one response
                            // repeats an id, only its first entry is saved.
                            if (ReturnRequest.get(returnRequest.id) == null) {
                                returnRequest.save()
                            }
                        } catch (e: JSONException) {
                            // A malformed entry is logged and skipped, and the call still reports
                            // success.
                            LogService.log("Error parsing result from downloading returnReason", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnReason, e)
                        }

                    }

                    listener.onSynced(operationResult)
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update returnReason request had an error: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.ReturnRequest)
                listener.onSynced(OperationResult(true, errorMessage))
            }
        })
    }

    /**
     * Sends every unsent return request in one batch. With none pending, the listener gets success
     * at once and no request is made.
     */
    @JvmStatic
    @JvmOverloads
    fun updatePendingSyncRemotely(listener: OnSyncReturnRequestListener = object : OnSyncReturnRequestListener {
        override fun onSynced(result: OperationResult) {}
    }) {
        val returnRequests = ReturnRequest.getNotSentReturnRequest()

        if (returnRequests.isEmpty()) {
            listener.onSynced(OperationResult(false, ""))
            return
        }

        // The counters belong to this batch, so a sync call started before another finishes keeps
        // its own; the done check compares the count with the total, so the listener fires only
        // when every row has been answered.
        val totalSalesOrdersToSend = returnRequests.size
        val sentSalesOrderCount = AtomicInteger()

        // Copied into an ArrayList because processUpdatingReturnRequest takes that type.
        val returnRequestsList = ArrayList<ReturnRequest>()
        returnRequestsList.clear()
        returnRequestsList.addAll(returnRequests)

        processUpdatingReturnRequest(returnRequestsList, sentSalesOrderCount, totalSalesOrdersToSend, listener)
    }

    /**
     * Sends the list in one request and handles the per-row answers. The shared counter and the
     * total decide when the listener fires. Each answered row adds one, a failed request adds the
     * list size, and an exception sets the counter to the total.
     */
    private fun processUpdatingReturnRequest(returnRequestsList: ArrayList<ReturnRequest>, sentSalesOrderCount: AtomicInteger,
                                             totalSalesOrdersToSend: Int, listener: OnSyncReturnRequestListener = object : OnSyncReturnRequestListener {
        override fun onSynced(result: OperationResult) {}
    }) {
        HandyApiClient.updateReturnRequests(returnRequestsList, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                val result = OperationResult(false, "")
                val db = DbManager.getInstance().writableDb
                try {
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        // In trial mode nothing is marked sent and the counter does not move, so
                        // the listener fires only if the count had already reached the total.
                        if (sentSalesOrderCount.get() >= totalSalesOrdersToSend) {
                            listener.onSynced(result)
                        }

                        // Ends any transaction still open on this connection before the early
                        // return.
                        if (db.inTransaction()) {
                            db.endTransaction()
                        }

                        return
                    }

                    // All sent flags from this response commit or roll back together.
                    db.beginTransaction()

                    val values = ContentValues()
                    // Each entry pairs id_from_device with id_from_server. getJSONArray and the
                    // getters below throw if a key is missing, which lands in the catch.
                    val ids_from_server = jsonResult.getJSONArray("ids_from_server")
                    val count = ids_from_server.length()
                    for (i in 0 until count) {
                        // Every entry counts toward the total, whatever its id_from_server.
                        sentSalesOrderCount.incrementAndGet()

                        // Only entries with a nonzero id_from_server set sent = 1 on the device
                        // row. For entries {device 5, server 90} and {device 6, server 0}, the
                        // count rises by 2 but only row 5 is marked.
                        if (ids_from_server.getJSONObject(i).getLong("id_from_server") != 0L) {
                            values.put("sent", 1)
                            val selection = "id = ?"
                            val selectionArgs = arrayOf(ids_from_server.getJSONObject(i).getLong("id_from_device").toString())
                            if (db !is SQLiteDatabase) {
                                db.update("return_request", values, selection, selectionArgs)
                            } else {
                                SQLiteInstrumentation.update(db, "return_request", values, selection, selectionArgs)
                            }
                            values.clear()

                            // getString returns the text "null" for a JSON null, so the
                            // notification is shown only for a real warning, together with the
                            // server id.
                            if (ids_from_server.getJSONObject(i).getString("warning") != "null") {
                                NotificationService.showErrorOnAddSalesOrderToRoute(ids_from_server.getJSONObject(i).getString("warning"), ids_from_server.getJSONObject(i).getLong("id_from_server"))
                            }
                        }
                    }

                    // Marks the transaction for commit; the commit itself happens when the finally
                    // block ends it.
                    db.setTransactionSuccessful()

                    // The listener runs before the finally block ends the transaction, so it fires
                    // before the sent flags are committed.
                    if (sentSalesOrderCount.get() >= totalSalesOrdersToSend) {
                        listener.onSynced(result)
                    }
                } catch (e: Exception) {
                    LogService.log("Error sending return request", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnRequest, e)

                    // On an exception the batch is counted as answered and the listener gets the
                    // error.
                    sentSalesOrderCount.set(totalSalesOrdersToSend)
                    // If the exception came before setTransactionSuccessful, ending the
                    // transaction here rolls back this response's sent flags. The listener gets
                    // the exception message, or a fallback text when there is none.
                    listener.onSynced(OperationResult(true, e.message ?: "Error sending return request"))

                    if (db.inTransaction()) {
                        db.endTransaction()
                    }
                } finally {
                    // Runs after the catch as well; the inTransaction check stops a second end
                    // call. On success, this is where the updates commit.
                    if (db.inTransaction()) {
                        db.endTransaction()
                    }
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update returnReason request had an error: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.ReturnRequest)
                // A failed request counts every row in the list, since the whole list was sent
                // in that request.
                sentSalesOrderCount.addAndGet(returnRequestsList.size)

                // The error reaches the listener only once the count meets the total. For a 3-row
                // list with a fresh counter, the add makes it 3 and the listener fires.
                if (sentSalesOrderCount.get() >= totalSalesOrdersToSend) {
                    listener.onSynced(OperationResult(true, errorMessage))
                }
            }
        })
    }
}
