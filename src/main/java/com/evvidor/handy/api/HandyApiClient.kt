package com.evvidor.handy.api

import android.location.Location
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.SignUpVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.signup.SignUpForm
import com.evvidor.handy.util.Util
import java.lang.reflect.Type
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

object HandyApiClient {

    private val TAG = "HandyApiClient"

    /**
     * The base timeout is 30 000 ms; only sign-up scales it.
     */
    private const val VOLLEY_TIMEOUT_WAIT_IN_MS = 30 * 1000 // timeout in milliseconds

    /**
     * Login with email and password
     */
    fun loginWithEmail(user: User, listener: (jsonResponse: JSONObject) -> Unit, errorListener: (error: String) -> Unit) {

        val jsonObject = AuthenticatedJSONObject()
        jsonObject.put("deviceId", HandyApplication.getDeviceId())
        jsonObject.put("deviceModel", HandyApplication.getDeviceModel())
        jsonObject.put("username", user.username)
        jsonObject.put("password", user.password)
        jsonObject.put("isLogin", true)
        jsonObject.put("type", "Android")
        // The googleSignIn flag is sent only for Google sessions and is omitted otherwise, never
        // sent as "false".
        if (ConfigurationsManager.loadConfigurations().isGoogleSession) {
            jsonObject.put("googleSignIn", "true")
        }

        val request = BasicAuthRequest(Request.Method.POST, buildUrl("/login/validate"), jsonObject, { response ->
            listener(response)
        }, { error ->
            VolleyHelper.logVolleyError(error)
            // Volley errors are logged in full, but the caller only gets a generic localized
            // message.
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_login))
        })

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun performFirebaseAuth(listener: (jsonResponse: JSONObject) -> Unit, errorListener: (error: String) -> Unit) {
        val url = buildUrl("/login/firebaseAuth")
        val request = BasicAuthRequest(Request.Method.GET, url, null,
                { jsonResult ->
                    handleResultErrorAndMessage(jsonResult, listener, errorListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    // The failure message here is the one for getting the last sales order, reused
                    // for this call.
                    errorListener.invoke(HandyApplication.getAppContext().getString(R.string.volley_error_getting_last_sales_order))
                }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun unregisterFcm(listener: (isError: Boolean) -> Unit) {
        val url = buildUrl("/gcm/unregister")
        val postMap = AuthenticatedJSONObject()
        postMap.put("deviceId", Util.loadDeviceId())
        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                // A missing or non-boolean "error" field is treated as an error, so the listener
                // always gets a result.
                val isError = jsonResponse.getBoolean("error")
                listener(isError)
            } catch (e: JSONException) {
                listener(true)
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            // A network failure reports true, the same as a server-reported error.
            listener(true)
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun respondToLocationUpdate(location: Location, requesterId: String, errorListener: (errorMessage: String) -> Unit) {
        val url = buildUrl("/gcm/respondToLocationUpdate")
        val postMap = AuthenticatedJSONObject()
        // The key spelling "requestorId" differs from the parameter name and must stay as the
        // server expects it.
        postMap.put("requestorId", requesterId)
        postMap.put("latitude", location.latitude)
        postMap.put("longitude", location.longitude)
        postMap.put("accuracy", location.accuracy)
        // Battery level goes along with each location reply.
        postMap.put("battery_level", Util.getBatteryLevel())

        // A successful response is ignored; only transport failures reach errorListener.
        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_respond_to_location_update))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun updateSalesOrderScheduledDate(salesOrderId: Long, newScheduledTimestamp: Long, listener: () -> Unit,
                                      errorListener: (errorMessage: String) -> Unit) {
        val url = buildUrl("/salesOrder/updateScheduledDate")
        val postMap = AuthenticatedJSONObject()
        postMap.put("sales_order_id", salesOrderId)
        postMap.put("new_scheduled_date", newScheduledTimestamp)

        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                // The server reports failure in the body as "error" plus "message", so a 200
                // response can still be a failure.
                val isError = jsonResponse.getBoolean("error")
                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    listener()
                }
            } catch (e: JSONException) {
                // A malformed body falls back to the generic localized message.
                errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_updating_sales_order_scheduled_date))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_updating_sales_order_scheduled_date))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun deleteSalesOrder(salesOrderServerId: Long, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // In trial mode the listener is handed to isTrialMode and no request is sent.
        if (isTrialMode(listener)) return
        val url = buildUrl("/salesOrder/deleteWithFlag")
        val postMap = AuthenticatedJSONObject()
        postMap.put("id", salesOrderServerId)

        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                val isError = jsonResponse.getBoolean("error")
                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    listener()
                }
            } catch (e: JSONException) {
                errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun deleteSalesOrderObject(salesOrder : SalesOrder, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // Same trial-mode short-circuit as deleteSalesOrder; this variant also sends the
        // returnRequest flag.
        if (isTrialMode(listener)) return
        val url = buildUrl("/salesOrder/deleteWithFlag")
        val postMap = AuthenticatedJSONObject()
        postMap.put("id", salesOrder.serverId)
        postMap.put("returnRequest", salesOrder.isReturnRequest)

        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                val isError = jsonResponse.getBoolean("error")
                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    listener()
                }
            } catch (e: JSONException) {
                errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun getSalesOrder(salesOrderServerId: Long, listener: (salesOrder : SalesOrder) -> Unit, errorListener: (errorMessage: String) -> Unit) {
        val url = buildUrl("/salesOrder/getById")
        val postMap = AuthenticatedJSONObject()
        postMap.put("id", salesOrderServerId)

        val getSalesOrderRequest = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                val isError = jsonResponse.getBoolean("error")
                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    val salesOrderJson = jsonResponse.getJSONObject("salesOrder")
                    // The TypeToken carries the full SalesOrder type so Gson can build the object
                    // from the "salesOrder" sub-object.
                    val salesOrderType: Type = object : TypeToken<SalesOrder>() {}.type
                    val gson: Gson = Gson()
                    // Only JSONException is caught here, so a Gson parse failure is not mapped to
                    // errorListener.
                    val salesOrder: SalesOrder = gson.fromJson(salesOrderJson.toString(), salesOrderType)
                    listener(salesOrder)
                }
            } catch (e: JSONException) {
                // This reuses the delete-failure message for a fetch failure.
                errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_deleting_sales_order))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(getSalesOrderRequest)
    }

    fun deletePayment(paymentServerId: Long, jsonObjectResponseListener: JsonObjectResponseListener) {
        // Trial mode returns before any request is queued.
        if (isTrialMode(jsonObjectResponseListener)) return
        val url = buildUrl("/payments/deleteWithFlag")
        val postMap = AuthenticatedJSONObject()
        postMap.put("id", paymentServerId)

        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResult ->
            handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener)
        }, { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_sending_payment_delete))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Sign up a new account from the mobile app
     */
    fun signUp(signUpForm: SignUpForm, listener: () -> Unit, errorListener: (error: String) -> Unit) {

        val url = buildUrl("/public/createFromMobileApp")
        val timeZoneId = TimeZone.getDefault().id
        // Sign-up uses a plain JSONObject instead of AuthenticatedJSONObject, because the account
        // does not exist yet.
        val jsonObject = JSONObject()
        jsonObject.put("email", signUpForm.email)
        jsonObject.put("password", signUpForm.password)
        jsonObject.put("company", signUpForm.companyName)
        jsonObject.put("name", signUpForm.fullName)
        jsonObject.put("phoneNumber", signUpForm.phoneNumber)
        jsonObject.put("phoneNumberCountryCode", signUpForm.phoneNumberCountryCode)
        jsonObject.put("countryCode", signUpForm.countryCode)
        jsonObject.put("latitude", signUpForm.userLatitude)
        jsonObject.put("longitude", signUpForm.userLongitude)
        jsonObject.put("createdOn", "android")
        // Add locale
        val deviceLanguageString = Locale.getDefault().language
        if (deviceLanguageString == "es") {
            jsonObject.put("locale", "es_MX")
        } else if (deviceLanguageString == "en") {
            // For an "en" device language the locale sent is "es_EN", not an English tag; any
            // other language sends no locale key at all.
            jsonObject.put("locale", "es_EN")
        }

        jsonObject.put("timezone", timeZoneId)

        val request = SignUpVolleyRequest(Request.Method.POST, url, jsonObject, { jsonResponse ->
            try {
                // A missing "error" or "message" key lands in the catch below.
                val isError = jsonResponse.getBoolean("error")

                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    listener()
                }
            } catch (e1: JSONException) {
                e1.printStackTrace()
                // A malformed sign-up response shows the JSON-error string, while a transport
                // failure shows the sign-up string.
                errorListener(HandyApplication.getAppContext().getString(R.string.sales_person_download_json_error))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_signing_up))
        })
        // Sign-up gets four times the usual 30 s timeout, 120 000 ms per attempt, with Volley's
        // default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(VOLLEY_TIMEOUT_WAIT_IN_MS * 4, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The same 120 000 ms value is passed to the queue as well, so keep it in step with the
        // retry policy above.
        VolleyHelper.getInstance().addToRequestQueue(request, VOLLEY_TIMEOUT_WAIT_IN_MS.times(4))
    }
}
