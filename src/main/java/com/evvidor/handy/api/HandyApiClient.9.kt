package com.evvidor.handy.api

import android.text.format.DateUtils
import com.android.volley.DefaultRetryPolicy
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.SignUpVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.api.volley.VolleyHelper.Companion.logVolleyError
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HandyApiClient {
    private val TAG = HandyApiClient::class.java.simpleName

    fun saveFavoriteCustomerPicture(customerId: Long, customerPictureUrl: String, listener: () -> Unit,
                                    errorListener: (String) -> Unit) {

        val url = buildUrl("/customer/saveFavoriteCustomerPicture")
        val params = AuthenticatedJSONObject()

        params.put("customerId", customerId)
        params.put("customerPictureUrl", customerPictureUrl)

        val request = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    try {
                        // getBoolean throws when "error" is absent or not a boolean. In that case
                        // the catch below reports the generic picture-favorite message instead of
                        // a server message.
                        val error = jsonResponse.getBoolean("error")
                        if (error) {
                            // This only runs when error is true. If "message" is missing,
                            // getString throws and the catch gives the generic message.
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        } else {
                            listener()
                        }
                    } catch (jsonException: JSONException) {
                        // A malformed response and a network failure both end with the same
                        // localized message, so the caller cannot tell them apart.
                        val errorMessage = HandyApplication.getAppContext()
                                .getString(R.string.customer_picture_favorite_volley_error)
                        errorListener(errorMessage)
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    // Volley failures such as timeouts, HTTP errors or no connection are logged,
                    // then reported with the localized message. The caller never sees the raw
                    // VolleyError.
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.customer_picture_favorite_volley_error)
                    errorListener(errorMessage)
                })
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }


    fun deleteCustomerWeb(customerId: Long, customerPictureUrl: String, listener: () -> Unit,
                          errorListener: (String) -> Unit) {
        val url = buildUrl("/customer/deletePicture")
        val params = AuthenticatedJSONObject()

        params.put("customerId", customerId)
        params.put("customerPictureUrl", customerPictureUrl)

        val request = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    try {
                        // Same contract as saveFavoriteCustomerPicture: "error" true means
                        // "message" goes to errorListener, false means success, and an unparsable
                        // body means the generic delete message.
                        val error: Boolean = jsonResponse.getBoolean("error")
                        if (error) {
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        } else {
                            listener()
                        }
                    } catch (jsonException: JSONException) {
                        val errorMessage = HandyApplication.getAppContext()
                                .getString(R.string.customer_picture_delete_volley_error)
                        errorListener(errorMessage)
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.customer_picture_delete_volley_error)
                    errorListener(errorMessage)
                })
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }

    fun activateCode(email: String,
                     code: String,
                     listener: () -> Unit,
                     errorListener: (String) -> Unit) {
        val url = buildUrl("/public/activateFromMobileApp")
        // This is a plain JSONObject, not AuthenticatedJSONObject, because the account is not
        // active yet. The email and code are the only credentials sent.
        val params = JSONObject()
        params.put("email", email)
        params.put("confirmCode", code)
        val request = SignUpVolleyRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    try {
                        val error = jsonResponse.getBoolean("error")
                        if (!error) {
                            listener()
                        } else {
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        }
                    } catch (e: JSONException) {
                        // This reports the JSON-error string shared with the sales-person
                        // download. The activation-specific string is used only for network
                        // failures.
                        e.printStackTrace()
                        val errorMessage = HandyApplication.getAppContext()
                                .getString(R.string.sales_person_download_json_error)
                        errorListener(errorMessage)
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.there_was_an_error_activate_code)
                    errorListener(errorMessage)
                })
        // The two-argument overload gives this request a two-minute timeout: 2 * 60 * 1000 =
        // 120000 ms. The other JSON calls in this object use the queue's default timeout.
        VolleyHelper.getInstance()
                .addToRequestQueue(request, 2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt())
    }

    fun reSendCode(email: String, password: String, listener: () -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("/public/reSendFromMobileApp")
        // The password is sent in the request body along with the email, and SignUpVolleyRequest
        // is used, as in activateCode.
        val params = JSONObject()
        params.put("email", email)
        params.put("password", password)
        val request = SignUpVolleyRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    try {
                        val error = jsonResponse.getBoolean("error")
                        if (!error) {
                            listener()
                        } else {
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val errorMessage = HandyApplication.getAppContext()
                                .getString(R.string.sales_person_download_json_error)
                        errorListener(errorMessage)
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.there_was_an_error_resend_code)
                    errorListener(errorMessage)
                })
        // This uses the same two-minute timeout as activateCode.
        VolleyHelper.getInstance()
                .addToRequestQueue(request, 2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt())
    }

    fun updateReturnReason(listener: JsonObjectResponseListener) {
        // In trial mode isTrialMode handles the listener and returns true, so no request is
        // queued.
        if (isTrialMode(listener)) return
        val url = buildUrl("/returnReason/user")
        // lastUpdate goes to the server as epoch milliseconds from the saved configuration, so
        // only reasons changed after that moment are expected back. Whoever handles the response
        // is responsible for moving lastReturnReasonUpdate forward.
        val time = ConfigurationsManager.loadConfigurations().lastReturnReasonUpdate.time
        val params = AuthenticatedJSONObject()
        params.put("lastUpdate", time)
        val request = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonObject ->
                    handleResultErrorAndMessage(jsonObject, listener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_update_returns_reason)
                    listener.onErrorResponse(errorMessage)
                })
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }


    fun downloadTaxCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        // lastUpdate is placed into the query string exactly as given, without URL encoding.
        // Callers must pass a value that is already safe to put in a URL.
        val url = buildUrl("/tax/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        // This English text is hard-coded, unlike the JSON endpoints, which use
                        // string resources. Callers get an untranslated message.
                        listener.onErrorResponse("There was an error downloading taxes for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    listener.onErrorResponse("There was an error downloading taxes for user")
                })
        // Wait up to two minutes per attempt, with one retry and a backoff multiplier of 1.0, so
        // the retry also gets two minutes. A slow CSV download can hold the caller for about four
        // minutes before the error listener fires.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance()
                .addToRequestQueue(request)

    }

    fun downloadPaymentFormCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/paymentForms/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading facturama payment forms for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    listener.onErrorResponse("There was an error downloading facturama payment forms for user")
                })
        // This has the same timeout and retry settings as downloadTaxCsvFile: two attempts of two
        // minutes each.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    fun downloadPaymentMethodCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/paymentMethods/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading facturama payment methods for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    listener.onErrorResponse("There was an error downloading facturama payment methods for user")
                })
        // This has the same timeout and retry settings as downloadTaxCsvFile.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    fun downloadFiscalRegimenCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/fiscalRegime/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading facturama fiscal regimen for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    listener.onErrorResponse("There was an error downloading facturama fiscal regimen for user")
                })
        // This has the same timeout and retry settings as downloadTaxCsvFile.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    fun downloadCfdiUseCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/cfdiUse/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading facturama CFDI uses for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    // This text differs from the null-file message above only in spacing. Code
                    // that matches on the message must allow for both.
                    listener.onErrorResponse("There was an error downloading facturama CFDI uses  for user")
                })
        // This has the same timeout and retry settings as downloadTaxCsvFile.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }


    fun downloadPendingDeliveryBalance(userId: Long, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return
        // The trailing "?" is kept in the path. The userId travels in the POST body, not the query
        // string.
        val url = buildUrl("/delivery/pendingDeliveryBalance?")
        val params = AuthenticatedJSONObject()
        params.put("userId", userId)
        val stringRequest = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonObject ->
                    handleResultErrorAndMessage(jsonObject, listener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_update_deliveries)
                    listener.onErrorResponse(errorMessage)
                }
        )

        VolleyHelper.getInstance()
                .addToRequestQueue(stringRequest)
    }


    fun downloadUserRecharge(jsonObjectResponseListener: JsonObjectResponseListener) {
        // This sends only the fields that AuthenticatedJSONObject itself adds. Unlike most calls
        // here, it does not check trial mode first.
        val params = AuthenticatedJSONObject()
        val url = buildUrl("/route/syncRechargedInventory")

        val request = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    handleResultErrorAndMessage(jsonResponse, jsonObjectResponseListener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_downloading_user_inventory)
                    jsonObjectResponseListener.onErrorResponse(errorMessage)
                })

        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }


    fun updateReturnRequest(userId: Long, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return
        // The userId is sent in the POST body. The trailing "?" carries no query parameters.
        val url = buildUrl("/returnRequest/getAllReturnRequestAssignedToRoute?")
        val params = AuthenticatedJSONObject()
        params.put("userId", userId)
        val stringRequest = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonObject ->
                    handleResultErrorAndMessage(jsonObject, listener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_update_returns_request)
                    listener.onErrorResponse(errorMessage)
                }
        )
        VolleyHelper.getInstance()
                .addToRequestQueue(stringRequest)
    }


    fun updateReturnRequests(returnRequestList: List<ReturnRequest>,
                             jsonObjectResponseListener: JsonObjectResponseListener) {
        // In trial mode nothing is serialized or sent.
        if (isTrialMode(jsonObjectResponseListener)) return
        val params = AuthenticatedJSONObject()
        val array = JSONArray()
        // A return request whose JSON cannot be built is logged and left out, and the rest are
        // still sent. The server can therefore receive fewer entries than returnRequestList holds,
        // and the listener is not told which ones were dropped.
        for (request in returnRequestList) {
            var json: JSONObject
            try {
                json = request.buildJsonRepresentation()
                array.put(json)
            } catch (e: JSONException) {
                log("Error building JSON object to update return requests " + e.message, TAG, "sendVisits", LogService.LogLevel.ERROR, "Visit")
            }

        }
        // An empty list still sends the request, with an empty "return_requests" array.
        params.put("return_requests", array)
        val url = buildUrl("/returnRequest/receive")
        val stringRequest = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonObject ->
                    handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    // A failed upload reports the sales-order update message, not one specific to
                    // returns.
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_updating_sales_orders)
                    jsonObjectResponseListener.onErrorResponse(errorMessage)
                }
        )

        VolleyHelper.getInstance()
                .addToRequestQueue(stringRequest)
    }

}
