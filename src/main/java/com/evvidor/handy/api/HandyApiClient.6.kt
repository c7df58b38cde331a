package com.evvidor.handy.api

import android.location.Location
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.OperationResult
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

// This file shows one part of the HandyApiClient object: the functions that build
// and queue server requests for updates, deliveries, payments, inventory and routes.
// Members used here but declared elsewhere in the object:
//   private fun isTrialMode(listener: JsonObjectResponseListener): Boolean
//   private fun isTrialMode(listener: () -> Unit): Boolean
//   private fun isTrialMode(listener: (JSONObject) -> Unit): Boolean
//   private fun isTrialMode(listener: SimpleResponseListener): Boolean
//   private fun isTrialMode(): Boolean
//   fun buildUrl(url: String): String
object HandyApiClient {

    fun updateProductDiscount(listener: JsonObjectResponseListener) {
        // In trial mode no request is queued; the isTrialMode overload decides what the listener
        // receives.
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/productDiscount/user")
        // lastUpdate is the stored time in milliseconds; the server returns only discounts changed
        // after it.
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastDiscountProductUpdate.time
        val authenticatedJSONObject = AuthenticatedJSONObject()
        authenticatedJSONObject.put("lastUpdate", lastUpdate)
        val postRequest = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_discounts))
                })
        VolleyHelper.getInstance().addToRequestQueue(postRequest)
    }

    fun updateDeliveries(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/user")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastDeliveryUpdate.time
        val authenticatedJSONObject = AuthenticatedJSONObject()
        authenticatedJSONObject.put("lastUpdate", lastUpdate)
        // syncAll is always true here, asking for all deliveries changed since lastUpdate.
        authenticatedJSONObject.put("syncAll", true)
        val postRequest = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_deliveries))
                })
        VolleyHelper.getInstance().addToRequestQueue(postRequest)
    }

    fun updateDeliveryResults(useLastUpdate: Boolean, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/results")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastDeliveryResultUpdate.time
        val authenticatedJSONObject = AuthenticatedJSONObject()
        // With useLastUpdate false the server is asked for everything since epoch 0, i.e. a full
        // resync instead of an incremental one.
        if (useLastUpdate) {
            authenticatedJSONObject.put("lastUpdate", lastUpdate)
        } else {
            authenticatedJSONObject.put("lastUpdate", 0)
        }
        val postRequest = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_delivery_results))
                })
        VolleyHelper.getInstance().addToRequestQueue(postRequest)
    }

    fun sendConfirmedDeliveries(delivery: Delivery, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val url = buildUrl("/delivery/confirmDelivery")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        // The server expects one delivery per confirmation request, under the key "delivery".
        authenticatedJSONObject.put("delivery", delivery.getJsonConfirmationInformation())
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_send_confirmed_deliveries))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * This overload reports through plain lambdas; the success result goes straight to listener
     * without handleResultErrorAndMessage, so server error fields are not checked here.
     */
    fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location?, listener: (JSONObject) -> (Unit), errorListener: (errorMessage: String) -> Unit) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/schedule")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val deliveryArray = JSONArray()
        // Deliveries keep the order of deliveryList; an empty list still sends a request with an
        // empty "deliveries" array.
        for (delivery in deliveryList) {
            deliveryArray.put(delivery.jsonScheduleInformation)
        }
        val latitude: Double
        val longitude: Double
        val accuracy: Double
        // Without a location fix the coordinates and accuracy are all sent as 0.0, so the server
        // receives the same keys in both cases and has to tell a missing fix apart from a real
        // one.
        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy.toDouble()
        } else {
            latitude = 0.0
            longitude = 0.0
            accuracy = 0.0
        }
        authenticatedJSONObject.put("deliveries", deliveryArray)
        authenticatedJSONObject.put("latitude", latitude)
        authenticatedJSONObject.put("longitude", longitude)
        authenticatedJSONObject.put("accuracy", accuracy)
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> listener(jsonResult) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_schedule_deliveries))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun uploadDeliveryPicturesToWeb(pictures: List<DeliveryPicture>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/receivePictures")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val picturesArray = JSONArray()
        for (picture in pictures) {
            val pictureObject = JSONObject()
            pictureObject.put("delivery_id", picture.deliveryId)
            pictureObject.put("date_created", picture.dateCreated.time)
            pictureObject.put("android_picture_id", picture.id)
            pictureObject.put("comment", picture.comment)
            pictureObject.put("file_name", picture.filePath)
            // Every picture entry is marked with type "aws"; only the file name or path is sent
            // here, not the image bytes.
            pictureObject.put("type", "aws")
            picturesArray.put(pictureObject)
        }
        authenticatedJSONObject.put("pictures", picturesArray)
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_upload_delivery_pictures))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun uploadDeliverySignaturesToWeb(deliveries: List<Delivery>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/receiveSignatures")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val picturesArray = JSONArray()
        for (delivery in deliveries) {
            val pictureObject = JSONObject()
            val file = File(delivery.signaturePath)
            pictureObject.put("delivery_id", delivery.id)
            // The signature timestamp is set 10 ms before the delivered date, so it always sorts
            // before that moment; a null deliveredDate throws here rather than sending a partial
            // entry.
            pictureObject.put("date_created", delivery.deliveredDate!!.time - 10)
            // The delivery id fills both delivery_id and android_picture_id, so each delivery has
            // exactly one signature entry.
            pictureObject.put("android_picture_id", delivery.id)
            pictureObject.put("signature_name", delivery.signatureName)
            // Only the file name of the signature is sent, without its directory, unlike picture
            // uploads which send filePath.
            pictureObject.put("file_name", file.name)
            pictureObject.put("type", "aws")
            picturesArray.put(pictureObject)
        }
        authenticatedJSONObject.put("pictures", picturesArray)
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    // Signature failures reuse the picture upload error message.
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_upload_delivery_pictures))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun sendPayments(paymentLog: PaymentLog, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val paymentsArray = JSONArray()
        // The array is attached before it is filled; JSONObject keeps a reference to it, so the
        // payment added on the next line is still sent. Exactly one payment log goes per request.
        authenticatedJSONObject.put("payments", paymentsArray)
        paymentsArray.put(paymentLog.json)

        val url = buildUrl("/payments/update")
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { response ->
                    handleResultErrorAndMessage(response, jsonObjectResponseListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_sending_payments))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun sendInventory(jsonObject: JSONObject, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val url = buildUrl("/inventory/receive")
        // The caller's JSON is sent as-is, so it has to carry whatever authentication
        // AuthenticatedJSONObject would otherwise add.
        val request = BasicAuthRequest(Request.Method.POST, url, jsonObject,
                { jsonResult ->
                    handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_sending_inventory))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun sendPackageList(packages: List<String>, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val packageArray = JSONArray()
        // Each entry is sent as a plain string in the order given; an empty list sends an empty
        // array.
        for (apk in packages) {
            packageArray.put(apk)
        }
        authenticatedJSONObject.put("packages", packageArray)

        val url = buildUrl("/app/update")
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { response ->
                    handleResultErrorAndMessage(response, jsonObjectResponseListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    // Package list failures use the inventory update error message.
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_inventory))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * This download skips the trial-mode check every other sender here has, and reports failures
     * through OperationResult instead of a localized string.
     */
    fun downloadPriceListCsvFile(listener: (csvFile: File) -> Unit, errorListener: (operationResult: OperationResult) -> Unit) {
        val urlStringBuilder = StringBuilder()
        urlStringBuilder.append("/priceList/downloadCsv")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastPriceListUpdate.time
        // The last price list update time goes in the query string because this is a GET with no
        // body, e.g. "/priceList/downloadCsv?lastUpdate=1700000000000".
        urlStringBuilder.append("?lastUpdate=").append(lastUpdate.toString())

        val url = buildUrl(urlStringBuilder.toString())
        val request = CSVFileVolleyRequest(Request.Method.GET, url,
                { csvFile ->
                    if (csvFile != null) {
                        listener(csvFile)
                    } else {
                        errorListener(OperationResult(true, "There was an error downloading zones for user, csv file is null"))
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    error.printStackTrace()
                    errorListener(OperationResult(true, "There was an error downloading zones for user " + error.message))
                })
        // The CSV download gets a 120000 ms (two minute) timeout per attempt instead of the Volley
        // default, while keeping the default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Like downloadRouteType, this request runs even in trial mode, since it has no isTrialMode
     * check.
     */
    fun downloadUserInventory(jsonObjectResponseListener: JsonObjectResponseListener) {
        val authenticatedJSONObject = AuthenticatedJSONObject()

        val routeType = ConfigurationsManager.loadConfigurations().routeType
        val url: String
        // The route type picks the endpoint; any value other than "DELIVERYROUTE" or "ROUTESALE",
        // including an empty one, falls back to the generic route endpoint.
        if (routeType == "DELIVERYROUTE") {
            url = buildUrl("/deliveryRoute/syncUserInventory")
        } else if (routeType == "ROUTESALE") {
            url = buildUrl("/routeSale/syncUserInventory")
        } else {
            url = buildUrl("/route/syncUserInventory")
        }
        val request = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult ->
                    handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_downloading_user_inventory))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadRouteType(jsonObjectResponseListener: JsonObjectResponseListener) {
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val url = buildUrl("/user/getTypeOfOpenRoute")
        // This GET still passes an authenticated JSON body to BasicAuthRequest, the same pattern
        // as the POST requests.
        val request = BasicAuthRequest(Request.Method.GET, url, authenticatedJSONObject,
                { jsonResult ->
                    handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_downloading_user_inventory_type))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }


}
