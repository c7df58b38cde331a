package com.evvidor.handy.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.SalesPersonLocationResponseListener
import com.evvidor.handy.api.requestlisteners.SimpleResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.SignUpVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.menu.SalesPersonLocation
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.OperationResult
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class HandyApiClient {

    object RequestPath {
        const val PASSWORD_RECOVERY = "/login/ajaxPasswordRecovery"

        //Sales person requests
        const val SALES_PERSON_LAST_LOCATION = "/user/requestSubordinatesLastLocation"
        const val SALES_PERSON_CURRENT_LOCATION = "/user/requestSubordinatesCurrentLocation"

        //Activity requests
        const val USER_MAP_FILTER_ACTIVITY = "/user/mapFilters"
        const val USER_ACTIVITY = "/user/timeline"

        //Zone requests
        const val ZONE_DATA_DOWNLOAD_CSV = "/zone/downloadCsv"

        //Category requests
        const val CATEGORY_DATA_DOWNLOAD_CSV = "/category/user"

        //Product requests
        const val PRODUCT_DOWNLOAD_CSV = "/product/downloadProductsCsv"
        const val PRODUCT_CUSTOMER_DOWNLOAD_CSV = "/product/downloadProductCustomerCsv"
        const val PRODUCT_FAMILY_DATA_DOWNLOAD_CSV = "/productFamily/downloadCsv"

        //Customer requests
        const val CUSTOMER_UPLOAD_NEW_CUSTOMERS = "/customer/saveNewCustomers"

        //Visit requests
        const val DOWNLOAD_VISITS_CSV_FILE = "/calendar/downloadCsv"

        //Logout requests
        const val LOGOUT = "/logout/mobile"
    }

    /**
     * Recovers by email or by SMS. In SMS mode, data must contain a "+": split on "+" gives
     * ["<code>", "<number>", ...], and with no "+" the arrayData[1] read throws before any request
     * is queued.
     */
    fun recoveryPassword(isRecoveryForSMS: Boolean, isRecoveryForEmail: Boolean, data: String, listener: () -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl(RequestPath.PASSWORD_RECOVERY)
        val jsonBody = JSONObject()
        jsonBody.put("isRecoveryForSMS", isRecoveryForSMS)
        jsonBody.put("isRecoveryForEmail", isRecoveryForEmail)
        // The email branch wins when both flags are true. The unused contact fields are still sent
        // as empty strings, so the body always carries all three keys.
        if (isRecoveryForEmail) {
            jsonBody.put("email", data)
            jsonBody.put("phoneNumberCountryCode", "")
            jsonBody.put("phoneNumber", "")
        } else {
            // Phone data comes as "<country code>+<number>"
            val arrayData = data.split("+")
            // Only the first two "+" segments are used. For "54+1122334455" the country code is
            // "54" and the number is "1122334455"; any further segments are dropped.
            jsonBody.put("phoneNumberCountryCode", arrayData[0])
            jsonBody.put("phoneNumber", arrayData[1])
            jsonBody.put("email", "")
        }
        val jsonObjRequest = SignUpVolleyRequest(Request.Method.POST , url, jsonBody,
                { response ->
                    try {
                        // A reply that parses can still report failure through its "error" flag,
                        // so the server's "message" is passed on as-is instead of a local string.
                        if (response.getBoolean("error")) {
                            val errorString = response.getString("message")

                            errorListener(errorString)
                        } else {
                            listener()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val errorString = HandyApplication.appContext.getString(R.string.sales_person_download_json_error)

                        errorListener(errorString)
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    val errorString = HandyApplication.appContext.getString(R.string.there_was_an_error_signing_up)

                    errorListener(errorString)
                })

        // The timeout is 120000 ms (two minutes) per attempt, with Volley's default retry count
        // and backoff multiplier.
        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Sends an AuthenticatedJSONObject with a GET. Each entry of "subordinates" becomes one
     * SalesPersonLocation.
     */
    fun downloadSalesPersonsLastLocation(listener: SalesPersonLocationResponseListener) {
        val url = buildUrl(RequestPath.SALES_PERSON_LAST_LOCATION)
        val jsonParams = AuthenticatedJSONObject()
        val jsonObjRequest = BasicAuthRequest(Request.Method.GET, url, jsonParams,
                { response ->
                    try {
                        if (response.getBoolean("error")) {
                            val errorString = response.getString("message")

                            listener.onErrorResponse(errorString)
                        } else {
                            val subordinatesJsonArray = response.getJSONArray("subordinates")
                            val subordinatesArraySize = subordinatesJsonArray.length()
                            val subordinatesArray = ArrayList<SalesPersonLocation>()
                            // An entry whose getJSONObject read or SalesPersonLocation
                            // construction throws JSONException is skipped. The list passed on may
                            // therefore be shorter than the array, or empty.
                            for (i in 0..subordinatesArraySize) {
                                try {
                                    subordinatesArray.add(SalesPersonLocation(subordinatesJsonArray.getJSONObject(i)))
                                } catch (jsonException: JSONException) {
                                    // Entries that cannot be read are skipped
                                }
                            }
                            // This is called even when no entries could be read, so an empty list
                            // means success with nothing to show.
                            listener.onResponse(subordinatesArray)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val errorString = HandyApplication.appContext.getString(R.string.sales_person_download_volley_error)
                        listener.onErrorResponse(errorString)
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    val errorString = HandyApplication.appContext.getString(R.string.sales_person_download_volley_error)
                    listener.onErrorResponse(errorString)
                })

        // This passes 30000 to VolleyHelper instead of setting a retryPolicy here, unlike the CSV
        // downloads.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest, 30000)
    }

    /**
     * Only reports whether the server accepted the request. The locations themselves are not read
     * from this reply.
     */
    fun downloadSalesPersonsCurrentLocation(listener: SimpleResponseListener) {
        val url = buildUrl(RequestPath.SALES_PERSON_CURRENT_LOCATION)
        val jsonObjRequest = BasicAuthRequest(Request.Method.GET, url, null,
                { response ->
                    try {
                        if (response.getBoolean("error")) {
                            val errorString = response.getString("message")

                            listener.onErrorResponse(errorString)
                        } else {
                            listener.onResponse()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val errorString = HandyApplication.appContext.getString(R.string.sales_person_download_json_error)

                        listener.onErrorResponse(errorString)
                    }

                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    val errorString = HandyApplication.appContext.getString(R.string.sales_person_download_volley_error)

                    listener.onErrorResponse(errorString)
                })

        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * startDate and endDate go into the query string as raw Long values. The JSON reply is handed
     * over unparsed, even when it carries an "error" flag.
     */
    fun downloadUserActivityForDate(startDate: Long, endDate: Long, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("${RequestPath.USER_ACTIVITY}?start=$startDate&end=$endDate&enabled=true")
        val jsonObjRequest = BasicAuthRequest(Request.Method.GET, url, null,
                { response -> listener(response)  },
                {
                    error ->
                    VolleyHelper.logVolleyError(error)
                    errorListener("Hubo un error al descargar actividad de usuario")
                }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Produces three lists from "activity": visits and calendar events via Gson, and deliveries
     * via the Delivery(JSONObject) constructor.
     */
    fun downloadUserMapFilterForDate(startDate: Long, endDate: Long, listener: (ArrayList<Visit>, ArrayList<ScheduledVisit>, ArrayList<Delivery>) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("${RequestPath.USER_MAP_FILTER_ACTIVITY}?start=$startDate&end=$endDate")
        val jsonObjRequest = BasicAuthRequest(Request.Method.GET, url, null,
                { response ->
                    if(response.getBoolean("error")) {
                        val errorString = response.getString("message")

                        errorListener(errorString)
                    }
                    else {
                        val activityObj = response.getJSONObject("activity")
                        val visitListArray = activityObj.getJSONArray("visitList")
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds Visit objects rather than plain maps.
                        val type = object : TypeToken<ArrayList<Visit>>() {}.type
                        val visitList = Gson().fromJson<ArrayList<Visit>>(visitListArray.toString(), type)

                        val scheduledVisitListArray = activityObj.getJSONArray("calendarEventList")
                        val typeCalendarEvent = object : TypeToken<ArrayList<ScheduledVisit>>() {}.type
                        val scheduledVisitList = Gson().fromJson<ArrayList<ScheduledVisit>>(scheduledVisitListArray.toString(), typeCalendarEvent)

                        val scheduledDeliveryListArray = activityObj.getJSONArray("scheduledDeliveryList")
                        val scheduledDeliveryList = ArrayList<Delivery>()
                        val scheduledDeliveryListArrayLength = scheduledDeliveryListArray.length()
                        // The bound is exclusive, so every index from 0 to length-1 is read
                        // exactly once.
                        for (i in 0 until scheduledDeliveryListArrayLength) {
                            val scheduledDeliveryJSON = scheduledDeliveryListArray.getJSONObject(i)
                            val scheduledDelivery = Delivery(scheduledDeliveryJSON)

                            scheduledDeliveryList.add(scheduledDelivery)
                        }

                        // The order of the lists must match the listener signature: visits,
                        // scheduled visits, deliveries.
                        listener (visitList, scheduledVisitList, scheduledDeliveryList)
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    errorListener("Hubo un error al descargar filtros de mapa de usuario")

                })

        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * A success callback with a null file is turned into an error OperationResult, so listener
     * only ever receives a non-null File.
     */
    fun downloadZoneCsvFile(listener: (File) -> Unit, errorListener: (OperationResult) -> Unit) {
        val url = buildUrl(RequestPath.ZONE_DATA_DOWNLOAD_CSV)
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.POST, url,
                { file ->
                    if (file != null) {
                        listener(file)
                    } else {
                        errorListener(OperationResult(true, "There was an error downloading zones for user, csv file is null"))
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    error.printStackTrace()
                    // error.message may be null, in which case the text ends in "null".
                    val errorMessage = "There was an error downloading zones for user ${error.message}"
                    errorListener(OperationResult(true, errorMessage))
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    fun downloadCategoriesCsvFile(listener: (File) -> Unit, errorListener: (OperationResult) -> Unit) {
        val url = buildUrl(RequestPath.CATEGORY_DATA_DOWNLOAD_CSV)
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.POST, url,
                { file ->
                    if (file != null) {
                        listener(file)
                    } else {
                        errorListener(OperationResult(true, "There was an error downloading categories for user, csv file is null"))
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    error.printStackTrace()
                    val errorString = "There was an error downloading categories for user ${error.message}"
                    errorListener(OperationResult(true, errorString))
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }


    /**
     * The query carries the stored lastVisitScheduleUpdate as epoch milliseconds, so the server
     * can send only what changed since then. Updating that stored value is left to the caller.
     */
    fun downloadScheduleVisitCsvFile(listener: CsvFileResponseListener) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val lastScheduleVisitUpdate = configurations.lastVisitScheduleUpdate.time
        val url = buildUrl("${RequestPath.DOWNLOAD_VISITS_CSV_FILE}?lastUpdate=$lastScheduleVisitUpdate")
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.POST, url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading schedule visits for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading schedule visits for user")
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * @param lastUpdate it should have a date set if this is after the first install.
     */
    fun downloadProductsCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("${RequestPath.PRODUCT_DOWNLOAD_CSV}?lastUpdate=${lastUpdate}")
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading products for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading products for user")
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * @param lastUpdate it should have a date set if this is after the first install.
     */
    fun downloadCustomerProductsCsv(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("${RequestPath.PRODUCT_CUSTOMER_DOWNLOAD_CSV}?lastUpdate=${lastUpdate}")
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading products for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading products for user")
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Uses the stored lastProductFamilyUpdate as epoch milliseconds. A null file and a network
     * failure both report the same message, so callers cannot tell the two apart.
     */
    fun downloadProductFamilyCsvFile(listener: CsvFileResponseListener) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val lastProductFamilyUpdate = configurations.lastProductFamilyUpdate.time
        val url = buildUrl("${RequestPath.PRODUCT_FAMILY_DATA_DOWNLOAD_CSV}?lastUpdate=$lastProductFamilyUpdate")
        val jsonObjRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading products for user")
                    }
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse("There was an error downloading products for user")
                })

        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Uploads customers created locally, together with the stored lastCustomerUpdate in epoch
     * milliseconds and the isFirstSync flag. The raw reply goes to listener without checking its
     * "error" flag.
     */
    fun uploadNewCustomers(isFirstSync: Boolean, customerList: List<Customer>, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl(RequestPath.CUSTOMER_UPLOAD_NEW_CUSTOMERS)
        val sendJSONParams = AuthenticatedJSONObject()
        sendJSONParams.put("lastUpdate", ConfigurationsManager.loadConfigurations().lastCustomerUpdate.time)
        sendJSONParams.put("newCustomers", Customer.customerListToJsonArray(customerList))
        // This is always sent as true from this method.
        sendJSONParams.put("canDownloadCsv", true)
        sendJSONParams.put("isFirstSync", isFirstSync)
        val jsonObjRequest = BasicAuthRequest(Request.Method.POST, url, sendJSONParams,
                { response ->
                        listener(response)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    val errorString = HandyApplication.appContext.getString(R.string.error_send_customer)
                    errorListener(errorString)
                })

        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Any reply that parses counts as a successful logout, whatever its content. Only transport
     * errors reach onErrorResponse.
     */
    fun logout(listener: SimpleResponseListener) {
        val url = buildUrl(RequestPath.LOGOUT)
        val params = AuthenticatedJSONObject()
        val jsonObjRequest = BasicAuthRequest(Request.Method.POST, url, params,
                {
                    listener.onResponse()
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    val errorString = HandyApplication.appContext.getString(R.string.logout_error)
                    listener.onErrorResponse(errorString)
                })

        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }
}
