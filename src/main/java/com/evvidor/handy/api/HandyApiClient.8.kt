package com.evvidor.handy.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.requestlisteners.SimpleResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.AppReview
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.util.Util
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HandyApiClient {

    /**
     * Preloads the customers of every available promotion for one company, then calls the listener
     * exactly once on every path: a null result, loading disabled, no promotions, all customer
     * queries completed, or a failure of the promotions query. The customer results themselves are
     * discarded; only the completion of the queries matters here.
     */
    fun preloadCustomerDataToCache(firestoreDb: FirebaseFirestore, promoCollectionName: String, companyIdString: String, listener: (() -> Unit)?){
        firestoreDb.collection(promoCollectionName)
                .document(companyIdString)
                .collection("promotions")
                .whereEqualTo( "available", true)
                .get()
                .addOnSuccessListener { promotionsDocuments ->
                    if(promotionsDocuments == null) listener?.invoke()
                    else{
                        // Counts completed customer queries, whether they succeeded or failed, so
                        // that the listener fires once, after the last promotion's customers query
                        // finishes. The callbacks only increment it, so no query is left
                        // uncounted.
                        var count = 0
                        val handyCfgs = ConfigurationsManager.loadConfigurations()
                        val shouldLoadCustomersForPromos = handyCfgs.isLoadCustomersForPromosInLogin
                        // When customer loading for promos is disabled, the listener runs right
                        // away and no customer queries are issued.
                        if( !shouldLoadCustomersForPromos ){
                            listener?.invoke()
                            return@addOnSuccessListener
                        }
                        // Nothing to wait for when there are no available promotions
                        if( promotionsDocuments.isEmpty ){
                            listener?.invoke()
                            return@addOnSuccessListener
                        }
                        for( document in promotionsDocuments.documents ){
                            val promoId = document.id
                            firestoreDb.collection(promoCollectionName)
                                    .document(companyIdString)
                                    .collection("promotions")
                                    .document(promoId)
                                    .collection("customers")
                                    .get()
                                    .addOnSuccessListener { queryDocumentSnapshots ->
                                        count++
                                        if(count == promotionsDocuments.size()) listener?.invoke()
                                    }
                                    .addOnFailureListener {
                                        count++
                                        if(count == promotionsDocuments.size()) listener?.invoke()
                                    }
                        }
                    }
                }
                .addOnFailureListener { listener?.invoke() }
    }

    @Throws(JSONException::class)
    private fun handleVisitCommentsResult(jsonResult: JSONObject, listener: (ArrayList<Visit>) -> Unit){
        val visits = ArrayList<Visit>()
        // getJSONArray throws a JSONException when "visitComments" is absent rather than returning
        // null, so a missing key reaches the caller as an exception, not as an empty list.
        val jsonArray = jsonResult.getJSONArray("visitComments")
        if(jsonArray != null){

            for( i in 0 until jsonArray.length()){
                val jsonObject = jsonArray.getJSONObject(i)
                // Dates arrive as epoch milliseconds, for example 1000 becomes one second after
                // the epoch, so a custom deserializer turns the primitive long into a Date.
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java,
                        JsonDeserializer<Date> { json, _, _ -> Date(json.asJsonPrimitive.asLong) }).create()

                val visit = gson.fromJson(jsonObject.toString(), Visit::class.java)
                visits.add(visit)

            }
        }
        // The listener always receives the list, which is empty when the array has no elements.
        listener(visits)
    }

    fun syncRemoteProductPrices(productCode: String, successListener: (JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit ){
        val remotePricesUrl = ConfigurationsManager.loadConfigurations().remotePricesUrl

        val params = JSONObject()
        val product = JSONObject()
        product.put("code", productCode)
        // A single product is sent with quantity "0", as a string.
        product.put("quantity", "0")

        val products = JSONArray()
        products.put(product)

        params.put("products", products)
        // Prices are requested for the first customer in the list, so Customer.list() must not be
        // empty or this line throws.
        params.put("customer_code", Customer.list()[0].code)
        params.put("extras", ConfigurationsManager.loadConfigurations().extras)
        val remotePricesRequest = BasicAuthRequest(Request.Method.POST, remotePricesUrl, params,
                { jsonResult -> HandyApiClient.handleResultErrorAndMessage(jsonResult, successListener, errorListener) },
                { errorResponse ->
                    VolleyHelper.logVolleyError(errorResponse )
                    errorListener(HandyApplication.appContext.getString(R.string.volley_error_downloading_user_inventory))
                })

        VolleyHelper.getInstance().addToRequestQueue(remotePricesRequest)

    }

    fun sendAppReview(review: AppReview, listener: (OperationResult) -> Unit) {
        val configurations = ConfigurationsManager.loadConfigurations()

        val url: String = "https://hooks.zapier.com/hooks/catch/HOOK_ID/"

        val gson = Gson()

        val jsonBody = JSONObject(gson.toJson(review))
        jsonBody.put("userId", configurations.userId!!)
        jsonBody.put("username", configurations.username)

        // Success requires the response field "status" to equal the exact string "success"; any
        // other value still calls the listener, but with an error result and an empty message.
        val successListener: (JSONObject) -> Unit = { response ->
            if (response.getString("status") == "success") {
                listener(OperationResult())
            } else{
                listener(OperationResult(true, ""))
            }
        }

        val errorListener: (VolleyError) -> Unit = { error ->
            VolleyHelper.logVolleyError(error)
            listener(OperationResult(true, error.localizedMessage))
        }

        val postRequest = BasicAuthRequest(Request.Method.POST, url, jsonBody, successListener, errorListener)
        VolleyHelper.getInstance().addToRequestQueue(postRequest)

    }

    /**
     * Always reports that the app has been rated, whatever the userId.
     */
    fun checkIfHasRatedApp(userId: Long, listener: (Boolean) -> Unit) {
        listener(true)
    }

    fun downloadMapPoints(url: String, listener: (resultObj: JSONObject?) -> Unit) {
        val successListener = Response.Listener<JSONObject> { response -> listener(response) }

        val errorListener = Response.ErrorListener { error ->
            VolleyHelper.logVolleyError(error)
            // Passes null to the listener on any network error, so callers must treat null as a
            // failure.
            listener(null)
        }

        // A null body with this constructor makes Volley issue a GET request.
        val jsonRequest = JsonObjectRequest(url, null, successListener, errorListener)
        VolleyHelper.getInstance().addToRequestQueue(jsonRequest)

    }

    /**
     * Handles the result JSONObject, if there is no error it calls the listener onResponse method with the received
     * JSONObject, if there is an error it calls the listener onErrorResponse method with the received message.
     *
     * @param jsonResult    The received JSONObject
     * @param jsonObjectResponseListener   Callback for the successful and the error result
     */
    private fun handleResultErrorAndMessage(jsonResult: JSONObject, jsonObjectResponseListener: JsonObjectResponseListener) {
        // getBoolean throws JSONException when "error" is missing, so a response is expected to
        // always carry the flag, and "message" whenever the flag is true.
        val hasErrorValue = jsonResult.getBoolean("error")
        if (hasErrorValue) {
            val errorMsg = jsonResult.getString("message")
            jsonObjectResponseListener.onErrorResponse(errorMsg)

        } else {
            jsonObjectResponseListener.onResponse(jsonResult)
        }
    }

    /**
     * Handles the result JSONObject, if there is no error it calls the successListener with the received JSONObject
     * if there is an error it calls the errorListener with the received message.
     *
     * @param jsonResult    The received JSONObject
     * @param successListener   Callback for the successful result
     * @param errorListener Callback for the error result
     */
    private fun handleResultErrorAndMessage(jsonResult: JSONObject, successListener: (resultObj: JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // Same contract as the listener-object overload: "error" is required, and "message" is
        // required when it is true.
        val hasErrorValue = jsonResult.getBoolean("error")
        if (hasErrorValue) {
            val errorMsg = jsonResult.getString("message")
            errorListener(errorMsg)

        } else {
            successListener(jsonResult)
        }
    }

    /**
     * Checks if the session in trial mode or not, if it is the case execute the listener and returns true. If it's
     * not the case returns false and does nothing.
     *
     * @param listener callback for trial mode
     * @return true if is in trial mode, false if it is not in trial mode
     */
    private fun isTrialMode(listener: () -> Unit): Boolean {
        if( HandyApiClient.isTrialMode() ){
            listener()
            return true
        }
        return false
    }

    /**
     * Checks if the session in trial mode or not, if it is the case create a JSONObject with the representation of
     * "is_trial: true" and execute the listener with it and returns true. If it's not the case returns false and does
     * nothing.
     *
     * @param listener callback for trial mode
     * @return true if is in trial mode, false if it is not in trial mode
     */
    @Throws(JSONException::class)
    private fun isTrialMode(listener: (jsonObj: JSONObject) -> Unit ): Boolean{
        if( HandyApiClient.isTrialMode() ){
            val trialObj = JSONObject()
            trialObj.put("is_trial", true)
            listener(trialObj)
            return true
        }
        return false
    }

    /**
     * Checks if the session in trial mode or not, if it is the case execute the listener onResponse method and
     * returns true, if it's not the case returns false and does nothing.
     *
     * @param listener object that implements SimpleResponseListener, this includes is an interface that has an onResponse
     *          method that is executed on trial response
     * @return true if is in trial mode, false if it is not in trial mode
     */
    private fun isTrialMode(listener: SimpleResponseListener ): Boolean{
        if( HandyApiClient.isTrialMode() ){
            listener.onResponse()
            return true
        }
        return false
    }



    /**
     * Checks if the session in trial mode or not, if it is the case create a JSONObject with the representation of
     * "is_trial: true" and execute the listener onResponse method with it and returns true, if it's not the case
     * returns false and does nothing.
     *
     * @param listener object that implements JsonObjectResponseListener, this includes is an interface that has an
     *          onResponse method that is executed on trial response
     * @return true if is in trial mode, false if it is not in trial mode
     */
    private fun isTrialMode(listener: JsonObjectResponseListener ): Boolean{
        if( HandyApiClient.isTrialMode() ){
            val trialObj = JSONObject()
            trialObj.put("is_trial", true)
            listener.onResponse(trialObj)
            return true
        }
        return false
    }

    /**
     * Returns true if current session is trial mode and session is open, false otherwise
     *
     * @return true if current session is trial mode and session is open
     */
    private fun isTrialMode(): Boolean{
        // Trial behaviour applies only while the session is open; a trial session that has been
        // closed goes to the real backend.
        return SessionService.isTrialSession() && SessionService.isSessionOpen()
    }

    /**
     * Builds a url to specific endpoint set to current backend
     *
     * @param url endpoint
     * @return full url (base + specific)
     */
    fun buildUrl(url: String): String{
        var urlBase = HandyApplication.appContext.getString(R.string.url_prefix)

        // The remote config flag switches every URL built here to the new prefix. Values not yet
        // fetched fall back to the Remote Config default, which is false for booleans.
        if( FirebaseRemoteConfig.getInstance().getBoolean("use_new_url_prod") ){
            urlBase = HandyApplication.appContext.getString(R.string.new_url_prefix)
        }

        // The path is appended as is, so it must start with "/", for example "/asset/downloadCsv".
        return urlBase + url
    }

    /*
        Tries to delete the sales order with the received identifier flagging it as edited, and notifies the
        result through the listeners
     */
    fun deleteSalesOrderFromEdited(salesOrderServerId: Long, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit ) {
        val url = buildUrl("/salesOrder/deleteWithFlag")

        val idJsonObject = AuthenticatedJSONObject()
        idJsonObject.put("id", salesOrderServerId)
        idJsonObject.put("isEdited", true)

        val deleteRequest = BasicAuthRequest(Request.Method.POST, url,idJsonObject,
                { jsonResponse ->
                    try {
                        // A malformed response body is reported through the same generic message
                        // as a network error.
                        val hasError = jsonResponse.getBoolean("error")

                        if(hasError){
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        } else {
                            listener()
                        }
                    } catch (e: JSONException) {
                        errorListener(HandyApplication.appContext.getString(R.string.there_was_an_error_deleting_sales_order))
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    errorListener(HandyApplication.appContext.getString(R.string.there_was_an_error_deleting_sales_order))
                })

        VolleyHelper.getInstance().addToRequestQueue(deleteRequest)
    }

    fun downloadAssetModelCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        // lastUpdate is appended to the query string without encoding, so it must already be safe
        // for use in a URL.
        val url = buildUrl("/assetModel/downloadCsv?lastUpdate=$lastUpdate")

        val assetModelsRequest = CSVFileVolleyRequest(Request.Method.GET, url,
              { response ->
                  if(response != null)
                      listener.onResponse(response)
                  else{
                      listener.onErrorResponse("There was an error downloading asset models for user")
                  }
              },
              { error ->
                      VolleyHelper.logVolleyError(error)
                      listener.onErrorResponse("There was an error downloading asset models for user")


              })

        // Sets a 120 second timeout with one retry and a backoff multiplier of 1.0, so the retry
        // also waits up to 120 seconds. This is meant for large CSV downloads. The other CSV
        // downloads below use the same policy.
        assetModelsRequest.setRetryPolicy(DefaultRetryPolicy(120000, 1, 1.0f))
        VolleyHelper.getInstance().addToRequestQueue(assetModelsRequest)

    }

    fun downloadAssetCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/asset/downloadCsv?lastUpdate=$lastUpdate")

        val assestssRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { response ->
                    if(response != null)
                        listener.onResponse(response)
                    else{
                        listener.onErrorResponse("There was an error downloading assets for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading assets for user")


                })

        assestssRequest.setRetryPolicy(DefaultRetryPolicy(120000, 1, 1.0f))

        VolleyHelper.getInstance().addToRequestQueue(assestssRequest)

    }

    fun downloadAssetCustomerCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/asset/downloadCustomerCsv?lastUpdate=$lastUpdate")

        val assestssRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { response ->
                    if(response != null)
                        listener.onResponse(response)
                    else{
                        listener.onErrorResponse("There was an error downloading assets Customer for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading assets Customer for user")


                })

        assestssRequest.setRetryPolicy(DefaultRetryPolicy(120000, 1, 1.0f))

        VolleyHelper.getInstance().addToRequestQueue(assestssRequest)

    }

    fun downloadAssetCommentCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/assetComment/downloadCsv?lastUpdate=$lastUpdate")

        val assestCommentsRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { response ->
                    if(response != null)
                        listener.onResponse(response)
                    else{
                        listener.onErrorResponse("There was an error downloading assets Comment for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading assets Comment for user")


                })

        assestCommentsRequest.setRetryPolicy(DefaultRetryPolicy(120000, 1, 1.0f))

        VolleyHelper.getInstance().addToRequestQueue(assestCommentsRequest)

    }

    /*
    Sends the received JSONObject with the received comment via a request
     */

    fun sendAssetComment(jsonObject: JSONObject, listener: JsonObjectResponseListener) {

        // In trial mode the listener receives {"is_trial": true} and nothing is sent.
        if( HandyApiClient.isTrialMode(listener) ) return

        val url = buildUrl("/assetComment/receive")

        val sendCommentRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject,
                { result -> HandyApiClient.handleResultErrorAndMessage(result, listener) },
                { errorResponse->
                    VolleyHelper.logVolleyError(errorResponse)
                    val error = HandyApplication.appContext.getString(R.string.volley_error_sending_comment)
                    listener.onErrorResponse(error)
                })

        // With no network available, the request is never queued and the same error message as a
        // Volley failure is reported right away.
        if (Util.isNetworkAvailable()) {
            VolleyHelper.getInstance().addToRequestQueue(sendCommentRequest)
        } else {
            val error = HandyApplication.appContext.getString(R.string.volley_error_sending_comment)
            listener.onErrorResponse(error)
        }
    }

    /**
     * Uploads the received CommentPictureObject to the web of Handy, arranges the information in a JSONObject and
     * uploads it via a post request, afterwards notifies the result through the received listener.
     *
     * @param commentPicture the picture of the comment to upload
     * @param jsonObjectResponseListener     the listener notified with the result of the upload
     */

    fun uploadCommentPictureToWeb(commentPicture: AssetCommentPicture, jsonObjectResponseListener: JsonObjectResponseListener) {


        // In trial mode the listener is answered with the trial object, and no upload takes place.
        if( HandyApiClient.isTrialMode(jsonObjectResponseListener) ) return

        val jsonObject = AuthenticatedJSONObject()

        jsonObject.put("originalFilename", commentPicture.filePath)
        jsonObject.put("assetId", commentPicture.assetId.toString())
        jsonObject.put("commentId", commentPicture.commentId.toString())
        val configurations = ConfigurationsManager.loadConfigurations()
        jsonObject.put("username", configurations.username)
        // The event date is sent as epoch milliseconds in string form.
        jsonObject.put("date", commentPicture.eventDate.time.toString() + "")
        jsonObject.put("android_picture_id", commentPicture.id.toString())
        jsonObject.put("comment", commentPicture.comment)
        jsonObject.put("size", 100.0)
        jsonObject.put("type", "aws")

        val url = buildUrl("/assetComment/receivePictures")

        val successListener: (JSONObject) -> Unit = { result -> HandyApiClient.handleResultErrorAndMessage(result, jsonObjectResponseListener) }

        val errorListener: (VolleyError) -> Unit = { errorResponse ->
            VolleyHelper.logVolleyError(errorResponse)
            val error = HandyApplication.appContext.getString(R.string.volley_error_uploading_customer_picture)
            jsonObjectResponseListener.onErrorResponse(error)
        }

        val postCustomerPictureToWebRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, successListener, errorListener)

        VolleyHelper.getInstance().addToRequestQueue(postCustomerPictureToWebRequest)


    }

}
