/*
 * Backend calls are wrapped in one singleton. Each method builds a JSON body or query string and
 * resolves the endpoint through buildUrl. It then wraps the body in a Volley request and hands it
 * to the VolleyHelper queue: BasicAuthRequest for authenticated JSON, SignUpVolleyRequest for the
 * public account calls, and CSVFileVolleyRequest or PdfFileVolleyRequest for file downloads.
 * Replies come back through callbacks, and many go through handleResultErrorAndMessage, which
 * splits them on the boolean "error" field into a success callback or an error callback carrying
 * the server "message". Many write methods first call an isTrialMode overload, which during an
 * open trial session answers the caller at once and sends nothing. The promo methods near the end
 * read Firestore directly, batching or paging the reads and counting completions so the caller is
 * called back once.
 */
package com.evvidor.handy.api

import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.text.format.DateUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.requestlisteners.SalesPersonLocationResponseListener
import com.evvidor.handy.api.requestlisteners.SimpleResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.PdfFileVolleyRequest
import com.evvidor.handy.api.volley.SignUpVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.api.volley.VolleyHelper.Companion.logVolleyError
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.menu.SalesPersonLocation
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.AppReview
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.mission.standspots.SpotVisit
import com.evvidor.handy.mission.standspots.Stand
import com.evvidor.handy.promo.data.api.AmazonS3Service
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.log
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.signup.SignUpForm
import com.evvidor.handy.util.CrispDataUtil
import com.evvidor.handy.util.Util
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton with no mutable fields. All per-request state lives in the closures given to each
 * request and in the configurations that ConfigurationsManager loads and saves.
 */
object HandyApiClient {

    /**
     * Tag passed to LogService and LogInstrumentation calls made from this object.
     */
    private val TAG = "HandyApiClient"

    /**
     * Base timeout of 30 000 ms. signUp multiplies it by 4 to get 120 000 ms, and
     * downloadSalesPersonsLastLocation passes it unchanged to the queue.
     */
    private const val VOLLEY_TIMEOUT_WAIT_IN_MS = 30 * 1000 // timeout in milliseconds

    /**
     * Login with email and password
     */
    fun loginWithEmail(user: User, listener: (jsonResponse: JSONObject) -> Unit, errorListener: (error: String) -> Unit) {

        // validateUser builds the same login fields. The only difference is isLogin, which is true
        // here and false there.
        val jsonObject = AuthenticatedJSONObject()
        jsonObject.put("deviceId", HandyApplication.getDeviceId())
        jsonObject.put("deviceModel", HandyApplication.getDeviceModel())
        jsonObject.put("username", user.username)
        jsonObject.put("password", user.password)
        jsonObject.put("isLogin", true)
        jsonObject.put("type", "Android")
        // googleSignIn is sent as the string "true", and only when the stored configurations mark
        // the session as a Google session; otherwise the key is absent.
        if (ConfigurationsManager.loadConfigurations().isGoogleSession) {
            jsonObject.put("googleSignIn", "true")
        }

        // The reply reaches the listener untouched, with no check of its "error" field, so the
        // caller must inspect the object itself.
        val request = BasicAuthRequest(Request.Method.POST, buildUrl("/login/validate"), jsonObject, { response ->
            listener(response)
        }, { error ->
            VolleyHelper.logVolleyError(error)
            // The Volley error is only logged. The caller gets one localized login string, so a
            // timeout and a rejected request look the same to it.
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_login))
        })

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * GET with no body. A reply whose "error" is true reaches errorListener with the server
     * message; otherwise listener gets the whole object.
     */
    fun performFirebaseAuth(listener: (jsonResponse: JSONObject) -> Unit, errorListener: (error: String) -> Unit) {
        val url = buildUrl("/login/firebaseAuth")
        val request = BasicAuthRequest(Request.Method.GET, url, null,
                { jsonResult ->
                    handleResultErrorAndMessage(jsonResult, listener, errorListener)
                },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    errorListener.invoke(HandyApplication.getAppContext().getString(R.string.volley_error_getting_last_sales_order))
                }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * The caller only learns a Boolean. It is true when Volley fails, when the reply has no
     * readable "error" field, or when the server sets it, and false only for an explicit "error":
     * false.
     */
    fun unregisterFcm(listener: (isError: Boolean) -> Unit) {
        val url = buildUrl("/gcm/unregister")
        val postMap = AuthenticatedJSONObject()
        // The device id here comes from Util.loadDeviceId, while the login calls read
        // HandyApplication.getDeviceId.
        postMap.put("deviceId", Util.loadDeviceId())
        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { jsonResponse ->
            try {
                val isError = jsonResponse.getBoolean("error")
                listener(isError)
            } catch (e: JSONException) {
                listener(true)
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            listener(true)
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Answers a location request for this device. It posts the given fix and the current battery
     * level, tagged with requesterId under the key requestorId.
     */
    fun respondToLocationUpdate(location: Location, requesterId: String, errorListener: (errorMessage: String) -> Unit) {
        val url = buildUrl("/gcm/respondToLocationUpdate")
        val postMap = AuthenticatedJSONObject()
        postMap.put("requestorId", requesterId)
        postMap.put("latitude", location.latitude)
        postMap.put("longitude", location.longitude)
        postMap.put("accuracy", location.accuracy)
        postMap.put("battery_level", Util.getBatteryLevel())

        // The success callback is empty, so the caller hears nothing on success. errorListener
        // fires only on Volley failures, not on a reply whose "error" is true.
        val request = BasicAuthRequest(Request.Method.POST, url, postMap, { }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_respond_to_location_update))
        }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * newScheduledTimestamp is forwarded without conversion under new_scheduled_date, next to the
     * order's server id.
     */
    fun updateSalesOrderScheduledDate(salesOrderId: Long, newScheduledTimestamp: Long, listener: () -> Unit,
                                      errorListener: (errorMessage: String) -> Unit) {
        val url = buildUrl("/salesOrder/updateScheduledDate")
        val postMap = AuthenticatedJSONObject()
        postMap.put("sales_order_id", salesOrderId)
        postMap.put("new_scheduled_date", newScheduledTimestamp)

        // A reply has three outcomes. "error" true sends the server message to errorListener,
        // false calls listener, and a reply without a readable "error" or "message" falls back to
        // the localized update error.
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
        // In an open trial session the () -> Unit overload calls listener at once, as if the
        // delete had succeeded, and no request is made.
        if (isTrialMode(listener)) return
        // The delete goes through the deleteWithFlag endpoint, which deleteSalesOrderObject and
        // deleteSalesOrderFromEdited also use with extra body keys.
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
        // Same trial short-circuit and reply handling as deleteSalesOrder. The body adds the
        // order's isReturnRequest flag under returnRequest, next to its serverId.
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

    /**
     * Fetches one order by server id. It has no trial check, so it also runs in trial sessions.
     */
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
                    // getJSONObject throws JSONException when salesOrder is absent, and the catch
                    // below turns that into the localized error string.
                    val salesOrderJson = jsonResponse.getJSONObject("salesOrder")
                    // A TypeToken for a non-generic class yields the same Type as
                    // SalesOrder::class.java. Gson maps the reply's keys onto SalesOrder fields by
                    // name.
                    val salesOrderType: Type = object : TypeToken<SalesOrder>() {}.type
                    val gson: Gson = Gson()
                    val salesOrder: SalesOrder = gson.fromJson(salesOrderJson.toString(), salesOrderType)
                    listener(salesOrder)
                }
            } catch (e: JSONException) {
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
        // This is the JsonObjectResponseListener overload of isTrialMode, so a trial session
        // receives {"is_trial": true} through onResponse instead of a server reply.
        if (isTrialMode(jsonObjectResponseListener)) return
        val url = buildUrl("/payments/deleteWithFlag")
        val postMap = AuthenticatedJSONObject()
        postMap.put("id", paymentServerId)

        // handleResultErrorAndMessage decides between onResponse and onErrorResponse from the
        // reply's "error" flag.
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

        // Public call. It uses a plain JSONObject and SignUpVolleyRequest instead of
        // AuthenticatedJSONObject and BasicAuthRequest.
        val url = buildUrl("/public/createFromMobileApp")
        // The default time zone id of the device, such as America/Mexico_City, is sent under
        // timezone.
        val timeZoneId = TimeZone.getDefault().id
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
        // createdOn is the literal android for every account created through this method.
        jsonObject.put("createdOn", "android")
        // Add locale
        val deviceLanguageString = Locale.getDefault().language
        if (deviceLanguageString == "es") {
            jsonObject.put("locale", "es_MX")
        } else if (deviceLanguageString == "en") {
            jsonObject.put("locale", "es_EN")
        }

        jsonObject.put("timezone", timeZoneId)

        // A reply with an unreadable "error" or "message" is reported with a localized JSON-error
        // string. A Volley failure is reported with the sign-up error string.
        val request = SignUpVolleyRequest(Request.Method.POST, url, jsonObject, { jsonResponse ->
            try {
                val isError = jsonResponse.getBoolean("error")

                if (isError) {
                    val errorMessage = jsonResponse.getString("message")
                    errorListener(errorMessage)
                } else {
                    listener()
                }
            } catch (e1: JSONException) {
                e1.printStackTrace()
                errorListener(HandyApplication.getAppContext().getString(R.string.sales_person_download_json_error))
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.there_was_an_error_signing_up))
        })
        // Retry policy with a 120 000 ms timeout (30 000 × 4) plus Volley's default retry count
        // and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(VOLLEY_TIMEOUT_WAIT_IN_MS * 4, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The same 120 000 ms figure is also handed to addToRequestQueue.
        VolleyHelper.getInstance().addToRequestQueue(request, VOLLEY_TIMEOUT_WAIT_IN_MS.times(4))
    }

    /**
     * Endpoint paths for the methods below. buildUrl appends each one directly to the base with
     * nothing in between, so every value starts with a slash.
     */
    object RequestPath {
        /**
         * recoveryPassword uses this constant. sendRecoveryEmail builds the same path from a
         * literal.
         */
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
     * Posts a password recovery request by email or SMS. data holds the email address, or for SMS
     * the phone as "<country code>+<number>"; the fields of the channel not chosen are sent empty.
     */
    fun recoveryPassword(isRecoveryForSMS: Boolean, isRecoveryForEmail: Boolean, data: String, listener: () -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl(RequestPath.PASSWORD_RECOVERY)
        val jsonBody = JSONObject()
        jsonBody.put("isRecoveryForSMS", isRecoveryForSMS)
        jsonBody.put("isRecoveryForEmail", isRecoveryForEmail)
        // The email branch wins whenever isRecoveryForEmail is true, whatever isRecoveryForSMS
        // holds.
        if (isRecoveryForEmail) {
            jsonBody.put("email", data)
            jsonBody.put("phoneNumberCountryCode", "")
            jsonBody.put("phoneNumber", "")
        } else {
            // Phone data comes as "<country code>+<number>"
            val arrayData = data.split("+")
            // Example: "52+1234567" splits into ["52", "1234567"]. Input without a plus gives one
            // element, so index 1 throws IndexOutOfBoundsException. Anything after a second plus
            // is dropped.
            jsonBody.put("phoneNumberCountryCode", arrayData[0])
            jsonBody.put("phoneNumber", arrayData[1])
            jsonBody.put("email", "")
        }
        // Replies are read as in signUp: the server message when "error" is true, or a localized
        // fallback when the reply cannot be read.
        val jsonObjRequest = SignUpVolleyRequest(Request.Method.POST , url, jsonBody,
                { response ->
                    try {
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

        // 120 000 ms timeout with Volley's default retry count and backoff. Unlike signUp, no
        // timeout is handed to addToRequestQueue.
        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Loads each subordinate's last known location. Entries are parsed one at a time into
     * SalesPersonLocation, so the listener gets every readable entry in server order.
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
                            // A missing "subordinates" array throws here. The outer catch then
                            // reports it with the download error string.
                            val subordinatesJsonArray = response.getJSONArray("subordinates")
                            val subordinatesArraySize = subordinatesJsonArray.length()
                            val subordinatesArray = ArrayList<SalesPersonLocation>()
                            for (i in 0..subordinatesArraySize) {
                                try {
                                    subordinatesArray.add(SalesPersonLocation(subordinatesJsonArray.getJSONObject(i)))
                                } catch (jsonException: JSONException) {
                                    // Entries that cannot be read are skipped
                                }
                            }
                            // The collected list is handed over even when it is empty.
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

        // Passes the 30 000 ms base timeout to the queue.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest, VOLLEY_TIMEOUT_WAIT_IN_MS)
    }

    /**
     * Triggers the current-location request on the server. Only success or failure comes back,
     * with no payload.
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

    fun downloadUserActivityForDate(startDate: Long, endDate: Long, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        // Example: startDate 1000 and endDate 2000 build
        // /user/timeline?start=1000&end=2000&enabled=true. The raw reply goes to listener without
        // a check of its "error" field.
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
     * Downloads map activity for a time range. Visits and calendar events are mapped with Gson,
     * while deliveries are built one at a time through Delivery's JSON constructor.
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
                        // All three arrays are read from the nested "activity" object, not from
                        // the top level of the reply.
                        val activityObj = response.getJSONObject("activity")
                        val visitListArray = activityObj.getJSONArray("visitList")
                        // The TypeTokens keep the element types, so Gson builds Visit and
                        // ScheduledVisit objects rather than generic maps.
                        val type = object : TypeToken<ArrayList<Visit>>() {}.type
                        val visitList = Gson().fromJson<ArrayList<Visit>>(visitListArray.toString(), type)

                        val scheduledVisitListArray = activityObj.getJSONArray("calendarEventList")
                        val typeCalendarEvent = object : TypeToken<ArrayList<ScheduledVisit>>() {}.type
                        val scheduledVisitList = Gson().fromJson<ArrayList<ScheduledVisit>>(scheduledVisitListArray.toString(), typeCalendarEvent)

                        val scheduledDeliveryListArray = activityObj.getJSONArray("scheduledDeliveryList")
                        val scheduledDeliveryList = ArrayList<Delivery>()
                        val scheduledDeliveryListArrayLength = scheduledDeliveryListArray.length()
                        // until stops below the length, so each delivery in the array is read
                        // once.
                        for (i in 0 until scheduledDeliveryListArrayLength) {
                            val scheduledDeliveryJSON = scheduledDeliveryListArray.getJSONObject(i)
                            val scheduledDelivery = Delivery(scheduledDeliveryJSON)

                            scheduledDeliveryList.add(scheduledDelivery)
                        }

                        // All three lists reach the listener together in one call.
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
     * POST download of the zone CSV. A null file and a Volley failure both become an
     * OperationResult flagged as an error; the second one includes the Volley message.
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
                    val errorMessage = "There was an error downloading zones for user ${error.message}"
                    errorListener(OperationResult(true, errorMessage))
                })

        // 120 000 ms timeout with Volley's default retry count and backoff multiplier.
        jsonObjRequest.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjRequest)
    }

    /**
     * Same shape as downloadZoneCsvFile, pointed at the category path. No last-update value is
     * sent.
     */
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
     * Incremental download: the stored lastVisitScheduleUpdate goes into the lastUpdate query
     * parameter. This method does not advance that timestamp.
     */
    fun downloadScheduleVisitCsvFile(listener: CsvFileResponseListener) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // Date.time gives milliseconds since the epoch, so a Date one second after the epoch
        // becomes lastUpdate=1000.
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
        // lastUpdate is inserted verbatim without URL encoding, so it must already be safe to
        // carry in a query string.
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
        // Same request shape as downloadProductsCsvFile, pointed at the per-customer product path.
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
     * Reads lastProductFamilyUpdate from the configurations itself instead of taking it as a
     * parameter.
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
     * Uploads locally created customers. The raw reply goes to listener without a check of its
     * "error" field.
     */
    fun uploadNewCustomers(isFirstSync: Boolean, customerList: List<Customer>, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl(RequestPath.CUSTOMER_UPLOAD_NEW_CUSTOMERS)
        val sendJSONParams = AuthenticatedJSONObject()
        // lastCustomerUpdate is sent as epoch milliseconds, next to canDownloadCsv true and the
        // isFirstSync flag.
        sendJSONParams.put("lastUpdate", ConfigurationsManager.loadConfigurations().lastCustomerUpdate.time)
        // Nothing here skips the request when customerList is empty.
        sendJSONParams.put("newCustomers", Customer.customerListToJsonArray(customerList))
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
     * No trial check, so logout is sent in trial sessions too. Any reply counts as success; only
     * Volley failures reach onErrorResponse.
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

    fun deleteDeviceRemotely(jsonObjectResponseListener: JsonObjectResponseListener) {
        // The device id becomes the last path segment, so an id of abc123 gives
        // /device/deleteRemotely/abc123.
        val url = buildUrl("/device/deleteRemotely/" + Util.loadDeviceId())
        val jsonObject = AuthenticatedJSONObject()
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, { response: JSONObject -> handleResultErrorAndMessage(response, jsonObjectResponseListener) }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse("Error deleting device remotely")
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Runs two async steps in order: fetch the FCM instance token, then post it to /gcm/register.
     * successListener runs only after the server accepts; a failed token fetch or a Volley failure
     * is only logged, and the caller hears nothing.
     */
    fun registerFcmOnHandyServer(successListener: (String?) -> Unit) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task: Task<InstanceIdResult> ->
                if (!task.isSuccessful) {
                    val msg = "FCM getInstanceId failed"
                    // Logged with the task's exception, then the listener returns without any
                    // request.
                    LogService.log(TAG, msg, LogService.LogLevel.ERROR, LogService.LogCategory.Misc, task.exception)
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token
                // The token may be null even on a successful task; it is still posted. The
                // deviceId checked next comes from the AuthenticatedJSONObject's own contents.
                val json = AuthenticatedJSONObject()
                // Stops before any request when the deviceId entry holds the text null or is
                // empty. getString would throw instead if the key were missing.
                if (json.getString("deviceId") == "null" || json.getString("deviceId").isEmpty()) {
                    return@addOnCompleteListener
                }

                // The url is built only after the deviceId check passes.
                val url = buildUrl("/gcm/register")

                json.put("gcmRegistrationId", token)
                val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, {
                    // CrispDataUtil receives the token only when one exists and only after the
                    // server has accepted it.
                    if (token != null) {
                        CrispDataUtil.addGcmRegistrationIdToCrisp(token)
                    }
                    // successListener also runs with a null token when the server accepts the
                    // request.
                    successListener(token)
                }) { error: VolleyError ->
                    VolleyHelper.logVolleyError(error)
                }
                VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
            }
    }

    /**
     * Sends scheduled visits in one batch. Visits without a customer are dropped without notice.
     */
    fun sendScheduledVisits(scheduledVisitList: ArrayList<ScheduledVisit>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        // The array keeps the list order of the visits that have a customer.
        val jsonArray = JSONArray()
        for (scheduledVisit in scheduledVisitList) {
            if (scheduledVisit.customer != null) jsonArray.put(scheduledVisit.json)
        }
        // The body is a plain JSONObject holding only the events array, with no
        // AuthenticatedJSONObject fields.
        val jsonObject = JSONObject()
        jsonObject.put("events", jsonArray)
        val url = buildUrl("/calendar/createEventsBatch")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, {
            response: JSONObject -> handleResultErrorAndMessage(response, listener)
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val sendingError = HandyApplication.getAppContext().getString(R.string.error_sending_scheduled_visits)
            listener.onErrorResponse(sendingError)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun updateUserProfilePictureUrl(profilePictureUrl: String, listener: () -> Unit, errorListener: () -> Unit) {
        // The () -> Unit overload gives trial sessions listener() at once. errorListener carries
        // no message.
        if (isTrialMode(listener)) return
        val json = AuthenticatedJSONObject()
        json.put("pictureUrl", profilePictureUrl)
        val url = buildUrl("/user/updatePicture")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, {
            listener()
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            errorListener()
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Incremental stand download. The query carries Stand.getLastUpdatedDate(), and on success the
     * stored date moves to now, so the next call asks from that moment.
     */
    fun downloadStandsFromHandyApiClient(listener: (ArrayList<Stand>) -> Unit, errorListener: (String, VolleyError) -> Unit) {
        val json = AuthenticatedJSONObject()
        // The date is joined to the path by string concatenation of whatever getLastUpdatedDate
        // returns, without encoding.
        val url = buildUrl("/stand/user?lastUpdated=" + Stand.getLastUpdatedDate())
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, { response: JSONObject ->
            val jsonObject = response.get("json array values list")
            val type = object : TypeToken<ArrayList<Stand>>() {}.type
            val gson = Gson()
            val standArrayList = gson.fromJson<ArrayList<Stand>>(jsonObject.toString(), type)
            // The stored date moves to now before the listener runs, whatever the listener then
            // does with the list.
            Stand.saveLastUpdateDate(Date())
            listener(standArrayList)
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)
            errorListener(errorMessage, error)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Spot CSV download. The spot last-update date moves to now only when a file arrives, so after
     * a null file or a failure the next request still asks from the old date.
     */
    fun downloadSpotsCsvFile(listener: (File) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("/spot/downloadCsv?lastUpdated=${Spot.getLastUpdatedDate()}")
        val fileRequest = CSVFileVolleyRequest(Request.Method.GET, url, { result ->
            if (result != null) {
                // Saved before the listener runs.
                Spot.saveLastUpdateDate(Date())
                listener(result)
            } else {
                val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_spots)
                errorListener(errorMessage)
                LogService.log("Spots .csv file is null", "HandyApiClient", "downloadSpotsCsvFile", LogService.LogLevel.INFO, "Spots")
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            error.printStackTrace()
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_spots)
            errorListener(errorMessage)
        })
        // 120 000 ms handed to the queue; no retry policy is set on this request.
        val timeout = 120_000 // 2 minutes
        VolleyHelper.getInstance().addToRequestQueue(fileRequest, timeout)
    }

    /**
     * Links an uploaded picture url to a customer. Trial sessions get successListener() at once.
     */
    fun uploadCustomerPictureUrl(customerId: Long, customerUrl: String, successListener : () -> Unit, errorListener : (String) -> Unit) {
        if (isTrialMode(successListener)) return
        val jsonObject = AuthenticatedJSONObject()
        jsonObject.put("customer_id", customerId)
        jsonObject.put("url", customerUrl)
        val url = buildUrl("/customer/uploadPictureURL")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, { response: JSONObject->
            if (response.getBoolean("error")) {
                val errorMessage = response.getString("message")
                errorListener(errorMessage)
            } else {
                successListener()
            }
        }) { error: VolleyError->
            VolleyHelper.logVolleyError(error)
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_uploading_customer_picture)
            errorListener(errorMessage)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Fetches the stand assembly PDF from an absolute url that does not pass through buildUrl. A
     * 404 goes to listener, not errorListener, with a File whose path is empty, so callers must
     * check the file before using it.
     */
    fun downloadStandAssemblePdfFile(downloadUrl: String, listener: (File) -> Unit, errorListener: (String) -> Unit) {
        val fileRequest = PdfFileVolleyRequest(Request.Method.GET, downloadUrl, { result ->
            if (result != null) listener(result)
            else {
                val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_products)
                errorListener(errorMessage)
                LogService.log("El archivo pdf para ensamblar exhibidores es null", "HandyApiClient", "downloadStandAssemblePdfFile", LogService.LogLevel.INFO, "Mission")
            }
        }, { error ->
            val response = error.networkResponse
            when {
                // Only an HTTP 404 takes this branch. Timeouts and connection errors carry no
                // networkResponse and fall to the error branch.
                response != null && response.statusCode == 404 -> {
                    // No log call is made on this path, unlike the other failure branch.
                    listener(File(""))
                }
                else -> {
                    error.printStackTrace()
                    val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_assemble_file_for_stand)
                    errorListener(errorMessage)
                    VolleyHelper.logVolleyError(error)
                }
            }
        })
        VolleyHelper.getInstance().addToRequestQueue(fileRequest)
    }


    /**
     * Uploads the local database file through AmazonS3Service. Success is ignored and a failure is
     * only logged.
     */
    fun uploadDbFromHandyApiClient() {
        val configurations: Configurations = ConfigurationsManager.loadConfigurations()
        val internalDB = File("/data/data/com.handy.app/databases/handy.db")
        // The object name joins company, username and file name with underscores, so company c1
        // and user u1 give c1_u1_handy.db. The same string also serves as the folder name.
        val fileName = "${configurations.company}_${configurations.username}_${internalDB.name}"
        val bucketName = "db-mobile"
        val folderName = fileName
        val absolutePath = internalDB.absolutePath
        AmazonS3Service.getInstance().uploadFileToS3(bucketName, folderName, absolutePath, { }, {error ->
            LogService.log("Error uploading db to S3, $error", "HandyApiClient", "uploadDbFromHandyApiClient", LogService.LogLevel.ERROR, "Db")
        })
    }


    /**
     * Posts each unsent price check in its own request, so some may succeed while others fail. In
     * trial sessions nothing is sent and no one is told.
     */
    fun sendPriceChecks() {
        if (isTrialMode()) return
        val priceChecks = PriceCheck.getAllUnsent()
        for (priceCheck in priceChecks) {
            // Items are loaded by local id and set on the object before Gson serializes it, so
            // they travel nested in the same body.
            val priceCheckItems = PriceCheckItem.getAllByPriceCheckId(priceCheck.id)
            priceCheck.priceCheckItems = priceCheckItems
            val gson = Gson()
            val json = gson.toJson(priceCheck)
            val jsonObject = JSONObject(json)
            // An explicit Accept header goes through the BasicAuthRequest overload that takes
            // headers.
            val headers = mapOf("Accept" to "application/json")
            val url = buildUrl("/pricecheck/save")
            // A reply that has an "error" key, true or false, is only logged. Otherwise the
            // returned id is stored on the local record.
            val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, headers, { response: JSONObject ->
                if (response.has("error")) LogService.log("Error saving priceCheck in server", "HandyApiClient", "sendPriceChecks", LogService.LogLevel.ERROR, "PriceCheck")
                else {
                    // Save server id locally
                    priceCheck.serverId = response.getLong("id")
                    // getLong throws when the reply has no id. In that case the record is not
                    // saved.
                    priceCheck.save()
                }
            }) { error: VolleyError ->
                VolleyHelper.logVolleyError(error)
            }
            VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
        }
    }


    /**
     * Prepares a mission response for sending: answers of type 3 are replaced by the text of the
     * file they name, then images are uploaded through AmazonS3Service. The updated response comes
     * back to listener.
     */
    fun uploadMissionResponseImagesToS3(
        missionResponse: MissionResponse,
        listener: (MissionResponse) -> Unit,
        errorListener: (String) -> Unit
    ) {
        // listener returns Unit, so the trial path ends here with no file reading and no upload.
        if (isTrialMode()) return listener(missionResponse)

        // Walks every question; only responseType 3 is changed.
        missionResponse.questions.forEach { missionResponseQuestion ->
            // Responses of type 3 are sent with the file contents instead of the stored value
            if (missionResponseQuestion.responseType == 3) {
                // response holds a file reference before this step and the file's text after it.
                // The same object must not go through this method twice.
                val file = missionResponseQuestion.response
                missionResponseQuestion.response =
                    SpotVisit.getStringFromFile(HandyApplication.getAppContext(), file)
            }
        }
        // The upload result reaches listener through onMissionResponseImagesUploaded, and a
        // failure reaches errorListener through onUploadError.
        if (isTrialMode()) listener(missionResponse)
        else AmazonS3Service.getInstance().uploadObjectImagesToS3(missionResponse, object : AmazonS3Service.MissionResponseImageUploadListener {
            override fun onMissionResponseImagesUploaded(missionResponse: MissionResponse) {
                listener(missionResponse)
            }

            override fun onUploadError(errorMessage: String) {
                errorListener(errorMessage)
            }
        })
    }

    /**
     * Sends a recovery request for a username to the same path as recoveryPassword, but
     * authenticated and with a different body.
     */
    fun sendRecoveryEmail(username: String, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        val json = AuthenticatedJSONObject()
        json.put("username", username)
        val url = buildUrl("/login/ajaxPasswordRecovery")
        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            json,
            { response: JSONObject ->
                handleResultErrorAndMessage(response, listener, errorListener)
            }
        ) {
            error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val errorResponse = HandyApplication.getAppContext().getString(R.string.error_recovering_email)
            errorListener(errorResponse)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun validateUser(user: User,
                     jsonObjectResponseListener: JsonObjectResponseListener) {
        // Re-checks stored credentials. It builds the same fields as loginWithEmail, with isLogin
        // false.
        val authObject = AuthenticatedJSONObject().apply {
            put( "deviceId", HandyApplication.getDeviceId() )
            put( "deviceModel", HandyApplication.getDeviceModel() )
            put( "username", user.username )
            put( "password", user.password )
            put( "isLogin", false )
            put( "type", "Android")
        }
        // googleSignIn is added only for Google sessions, as in loginWithEmail.
        if(ConfigurationsManager.loadConfigurations().isGoogleSession) authObject.put( "googleSignIn", "true" )

        val url = buildUrl("/login/validate")
        (BasicAuthRequest(
            Request.Method.POST,
            url,
            authObject,
            listener ={response->jsonObjectResponseListener.onResponse( response )},
            errorListener =  { error: VolleyError ->
            VolleyHelper.logVolleyError( error )
            jsonObjectResponseListener.onErrorResponse(
                HandyApplication.getAppContext().getString( R.string.volley_error_login ) )

        }))
            .also(VolleyHelper.getInstance()::addToRequestQueue)
    }

    /**
     * Private uploader with the same trial check and upload callback wiring as the end of
     * uploadMissionResponseImagesToS3, but it does not read type 3 files.
     */
    private fun uploadArrayListQuestionResponsesToS3(
        missionResponse: MissionResponse,
        listener: (MissionResponse) -> Unit,
        errorListener: (String) -> Unit
    ) {
        // Pictures are not written to AWS S3 / the web server in trial mode:
        // return the unchanged response immediately.
        if (isTrialMode()) {
            listener(missionResponse)
            return
        }
        // Fully qualified reference to the same AmazonS3Service class that is imported at the top.
        com.evvidor.handy.promo.data.api.AmazonS3Service.getInstance()
            .uploadObjectImagesToS3(
                missionResponse,
                object : com.evvidor.handy.promo.data.api.AmazonS3Service.MissionResponseImageUploadListener {
                    override fun onMissionResponseImagesUploaded(missionResponse: MissionResponse) {
                        listener(missionResponse)
                    }

                    override fun onUploadError(error: String) {
                        errorListener(error)
                    }
                }
            )
    }

    /**
     * Downloads form definitions changed since lastFormBuilderUpdate for the given groupVersion.
     * Trial sessions get {"is_trial": true}.
     */
    fun updateForms(groupVersion : Long, listener: JsonObjectResponseListener){

        if (isTrialMode(listener)) return

        val url = buildUrl("/formBuilder/view")

        // Both values are var so the -1 case below can reset them before the body is built.
        var lastFormBuilderUpdate = ConfigurationsManager.loadConfigurations().lastFormBuilderUpdate
        var newGroupVersion = groupVersion

        /** if groupVersion was -1 then it needs to download all forms **/
        if (groupVersion == -1L){
            // Example: -1 becomes groupVersion 0 and lastUpdate Date(0), so lastUpdate 0 is sent.
            // Any other value keeps both as given.
            newGroupVersion = 0
            lastFormBuilderUpdate = Date(newGroupVersion)
        }

        (BasicAuthRequest(
            Request.Method.POST,
            url,
            AuthenticatedJSONObject()
                .apply {
                    // getTime() gives epoch milliseconds.
                    put("lastUpdate", lastFormBuilderUpdate.getTime())
                    put("groupVersion", newGroupVersion)
                },
            listener = { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            }
        ) {
            VolleyHelper.logVolleyError(it)
            listener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_update_forms))
        })
            .also(VolleyHelper.getInstance()::addToRequestQueue)

    }

    /**
     * Wraps the single form response in a one-element formResponses array on an authenticated
     * body. createJsonObject may throw JSONException, which is declared here and not caught.
     */
    @Throws(JSONException::class)
    fun sendForms(formResponse: FormResponse,
                  listener: JsonObjectResponseListener) {

        // Forms are not uploaded to the web server in trial mode.
        if (isTrialMode(listener)) return

        // In trial sessions execution never reaches this point, because isTrialMode has already
        // answered.
        val authenticatedBody = AuthenticatedJSONObject()
        val jsonFormResponseArray = JSONArray()

        //Put formResponses into JSONArray
        authenticatedBody.put("formResponses", jsonFormResponseArray)
        // The array is attached before it is filled. JSONObject keeps the same JSONArray instance,
        // so the appended response is part of the body.
        jsonFormResponseArray.put(formResponse.createJsonObject())

        val request = BasicAuthRequest(
            Request.Method.POST,
            buildUrl( "/formBuilder/saveResponse" ),
            authenticatedBody,
            { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            })
        { volleyError ->
            VolleyHelper.logVolleyError(volleyError)
            listener.onErrorResponse( HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_forms))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Sends picture metadata only, not image bytes: one entry per picture, all in one request.
     */
    fun uploadPicturesToWeb(formPictures: List<FormPicture>,
                            listener: JsonObjectResponseListener) {

        // Pictures are not uploaded to our servers in trial mode.
        if (isTrialMode(listener)) return


            // An empty formPictures list still posts a request, with an empty pictures array.
            val url = buildUrl("/questionResponse/receivePictures")

            val jArray = JSONArray()

            val authObject = AuthenticatedJSONObject()

            for (picture in formPictures) {
                //Picture
                val sentFormPictureObject = JSONObject()
                // date_created is epoch milliseconds taken from dateCreated.
                sentFormPictureObject.put("date_created", picture.dateCreated.time)
                sentFormPictureObject.put("android_picture_id", picture.id)
                sentFormPictureObject.put("comment", picture.comment)
                // File names are sent with a .jpg extension, so photo.png and photo.jpeg both
                // become photo.jpg. replace acts on every occurrence, so a.png.png becomes
                // a.jpg.jpg.
                sentFormPictureObject.put("file_name", picture.filePath.replace(".png", ".jpg")
                    .replace(".jpeg", ".jpg"))

                // Every entry is tagged with the type aws.
                sentFormPictureObject.put("type", "aws")
                jArray.put(sentFormPictureObject)
            }

            authObject.put("pictures", jArray)

            val request = BasicAuthRequest(
                Request.Method.POST,
                url,
                authObject,
                { result -> // Listener for volley JSON object request
                    handleResultErrorAndMessage(result, listener)
                })
            { volleyError ->
                VolleyHelper.logVolleyError(volleyError)
                listener.onErrorResponse( HandyApplication.getAppContext()
                        .getString(R.string.volley_error_uploading_pictures))
            }
            VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * Same shape as uploadPicturesToWeb, for signatures. The signer's name goes under
     * customer_name and the file name is sent unchanged.
     */
    fun uploadSignaturesToWeb(formSignatures: List<FormSignature>,
                            listener: JsonObjectResponseListener) {

        // Signatures are not uploaded to our servers in trial mode.
        if (isTrialMode(listener)) return


        val url = buildUrl("/questionResponse/receiveSignatures")

        val jArray = JSONArray()

        val authObject = AuthenticatedJSONObject()

        // The loop variable is named picture, but each element is a FormSignature.
        for (picture in formSignatures) {
            //Signature
            val sentFormPictureObject = JSONObject()
            sentFormPictureObject.put("date_created", picture.dateCreated.time)
            sentFormPictureObject.put("android_picture_id", picture.id)
            sentFormPictureObject.put("customer_name", picture.name)
            sentFormPictureObject.put("file_name", picture.fileName)
            sentFormPictureObject.put("type", "aws")
            jArray.put(sentFormPictureObject)
        }

        authObject.put("signatures", jArray)

        val request = BasicAuthRequest(
            Request.Method.POST,
            url,
            authObject,
            { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            })
        { volleyError ->
            VolleyHelper.logVolleyError(volleyError)
            listener.onErrorResponse( HandyApplication.getAppContext()
                .getString(R.string.volley_error_uploading_pictures))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * Reports the installed versionCode to /user/configurations and ignores the reply.
     * downloadUserConfigurations posts the same body to the same path and does read the reply.
     */
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun updateVersion(){
        val packageInfo = HandyApplication.getAppContext().packageManager.getPackageInfo(
                HandyApplication.getAppContext().packageName,
                0
        )


        val url = buildUrl("/user/configurations")

        val authObject = AuthenticatedJSONObject()
        // versionCode is the integer build number, not the versionName text.
        authObject.put("app_version", packageInfo.versionCode)

        LogService.log(
                "code: " + packageInfo.versionCode + " info: " + packageInfo.versionName,
            LogService.LogLevel.INFO, LogService.LogCategory.Job
        )

        val request = BasicAuthRequest(
                Request.Method.POST,
                url,
                authObject,
                {  },
                { volleyError : VolleyError -> VolleyHelper.logVolleyError(volleyError) }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * Incremental comment download keyed by lastCommentUpdate. There is no trial check, and this
     * method does not store a new timestamp.
     */
    fun updateComments(listener: JsonObjectResponseListener){
        val url = buildUrl("/comment/user")

        // The stored Date is read once, when the body is built.
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastCommentUpdate

        (BasicAuthRequest(
            Request.Method.POST,
            url,
            AuthenticatedJSONObject()
                .apply {
                    put("lastUpdate", lastUpdate.getTime())
                },
            listener = { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            }
        ) {
            VolleyHelper.logVolleyError(it)
            listener.onErrorResponse( HandyApplication.getAppContext()
                    .getString(R.string.volley_error_update_comments))
        })
            .also(VolleyHelper.getInstance()::addToRequestQueue)
    }

    /**
     * The caller builds the whole body; nothing is added here.
     */
    fun sendVisits(jsonObject: JSONObject,
                   jsonObjectResponseListener: JsonObjectResponseListener) {

        // Visits are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val url = buildUrl("/visit/receive")
        val request = BasicAuthRequest(Request.Method.POST,
                url,
                jsonObject,
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visits))
        }
        // With no network, onErrorResponse fires at once and nothing is queued.
        if (Util.isNetworkAvailable()) {
            VolleyHelper.getInstance()
                    .addToRequestQueue(request)
        } else jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                .getString(R.string.volley_error_sending_visits))
    }

    /**
     * Same as sendVisits, pointed at /visit/visitResults, but without the network check, so
     * offline calls wait for Volley to fail.
     */
    fun updateVisitResults(jsonObject: JSONObject,
                           jsonObjectResponseListener: JsonObjectResponseListener) {

        // Visit results are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val url = buildUrl("/visit/visitResults")
        val request = BasicAuthRequest(Request.Method.POST,
                url,
                jsonObject,
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visit_results))
        }
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }

    /**
     * Appends one comment to a visit identified by its serverSideId.
     */
    fun sendVisitComments(visitToUpdate: Visit,
                          commentToAdd: String,
                          jsonObjectResponseListener: JsonObjectResponseListener) {
        // Visit comments are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val requestURL = buildUrl("/visit/addComment")
        val request = BasicAuthRequest(Request.Method.POST,
            requestURL,
                AuthenticatedJSONObject().apply {
                    // serverSideId is the server's id for the visit. It goes in the body, not the
                    // path.
                    put("visitId", visitToUpdate.serverSideId)
                    put("commentToAdd", commentToAdd)
                },
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visit_comments))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Posts the app versionCode and returns the server's configuration reply through
     * handleResultErrorAndMessage. getPackageInfo can throw NameNotFoundException, which is not
     * caught here.
     */
    fun downloadUserConfigurations(jsonObjectResponseListener: JsonObjectResponseListener) {
        val packageInfo =
                HandyApplication.getAppContext().packageManager.getPackageInfo(
                        HandyApplication.getAppContext().packageName, 0)

        val userConfigurationsURL = buildUrl("/user/configurations")
        val request = BasicAuthRequest(
            Request.Method.POST,
            userConfigurationsURL,
            AuthenticatedJSONObject().apply {
                // Same body as updateVersion.
                put("app_version", packageInfo.versionCode)
            },
            listener = { result -> handleResultErrorAndMessage(
                result,
                jsonObjectResponseListener) },
            errorListener = { error ->
                VolleyHelper.logVolleyError(error)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                        .getString(R.string.volley_error_downloading_user_configurations))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Pushes the whole editable customer record, not only the changed fields. Any reply, including
     * one with "error" true, calls listener; only Volley failures reach errorListener.
     */
    fun editCustomer(customer: Customer, listener: () -> Unit,
                     errorListener: (String) -> Unit) {
        // Customer edits are not pushed to the web server in trial mode.
        if (isTrialMode(listener)) return

        val url = buildUrl("/sync/editCustomer")
        val request = BasicAuthRequest(Request.Method.POST,
                url, AuthenticatedJSONObject().apply {
            put("customerDescription", customer.description)
            put("customerId", customer.id)
            put("customerCode", customer.code)
            put("address", customer.address)
            put("phoneNumber", customer.phoneNumber)
            put("city", customer.city)
            put("postalCode", customer.postalCode)
            put("owner", customer.owner)
            put("email", customer.email)
            put("comments", customer.comments)
            put("category_id", customer.category)
            put("customer_tax_id", customer.customerTaxId)
            put("neighborhood", customer.neighborhood)
            // isBillable and isProspect are sent under billable and prospect.
            put("billable", customer.isBillable)
            put("visit_days", customer.visitDays)
            put("visit_schedule_end", customer.visitScheduleEnd)
            put("visit_schedule_start", customer.visitScheduleStart)
            put("visit_frequency", customer.visitFrequency)
            put("visit_interval", customer.visitInterval)
            put("prospect", customer.isProspect)
            put("latitude", customer.latitude)
            put("longitude", customer.longitude)
            put("businessName", customer.businessName)
            put("cfdi_use_id", customer.cfdiUse)
            put("fiscal_regime_id", customer.fiscalRegimen)
            put("payment_method_id", customer.paymentMethods)
            put("payment_form_id", customer.paymentForms)
        }, { listener() }, { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_edit_customer))
        })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Updates remote prices in server.
     *
     * Uses the configured remote prices url when one is set; on API 28 and above that url must be https.
     */
    fun updateRemotePrices(productList: List<ProductItem>, customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        // Trial sessions get {"is_trial": true} and no request is made.
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        // The body is a plain JSONObject without AuthenticatedJSONObject fields, whichever url is
        // chosen.
        val paramsList = JSONObject()
        val configurations = ConfigurationsManager.loadConfigurations()

        // Default target when no remote prices url is configured.
        var url = buildUrl("/product/getProductsInventoryAndPrices")

        // A configured remotePricesUrl replaces the whole address, not just the path. A null or
        // empty value keeps the backend url.
        val remotePricesUrl = configurations.remotePricesUrl
        if (remotePricesUrl != null && configurations.remotePricesUrl != "") {
            url = remotePricesUrl
            // On API 28 and above, a remote url with no https: anywhere in it, checked without
            // regard to case, is rejected before any request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !url.lowercase(Locale.getDefault()).contains("https:")) {
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_https_remote_prices))
                return
            }
        }

        // An empty productList still sends a request with an empty products array.
        val products = JSONArray()

        // Each product entry carries its code, quantity and item id, in list order.
        for (productItem in productList) {
            val product = JSONObject()
            product.put("code", productItem.product.code)
            product.put("quantity", productItem.quantity)
            product.put("id", productItem.id)
            products.put(product)
        }

        // customerCode is the only customer field sent.
        paramsList.put("customer_code", customerCode)
        paramsList.put("products", products)
        // configurations.extras is forwarded unchanged under extras.
        paramsList.put("extras", configurations.extras)

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST, url, paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                // NoConnectionError gets the connection message. Every other failure, timeouts
                // included, gets the server-side message.
                if (volleyError is NoConnectionError) {
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_remote_prices))
                } else {
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_remote_prices_server))
                }
            }
        )

        // Passes 10 000 ms to the queue. That is a third of the 30 000 ms base timeout.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest, 10000)
    }

    /**
     * Updates users events in the server.
     */
    fun updateUserEvents(userEventList: List<UserEvent>, successListener: () -> Unit, errorListener: (String) -> Unit) {
        // successListener is () -> Unit, so trial sessions get a plain success call and nothing is
        // sent.
        if (isTrialMode(successListener)) {
            return
        }

        val userEvents = AuthenticatedJSONObject()
        val events = JSONArray()
        // Each event serializes itself through buildJsonRepresentation, and the list goes out as
        // one user_events array.
        for (userEvent: UserEvent in userEventList) {
            events.put(userEvent.buildJsonRepresentation())
        }
        // An empty userEventList still posts a request.
        userEvents.put("user_events", events)

        val url = buildUrl("/userActivity/receive")
        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            userEvents,
            { jsonObject ->
                if (jsonObject.getBoolean("error")) {
                    val errorMessage = jsonObject.getString("message")
                    errorListener.invoke(errorMessage)
                } else {
                    successListener.invoke()
                }
            },
            { volleyError ->
                logVolleyError(volleyError)
                errorListener.invoke(HandyApplication.getAppContext().getString(R.string.volley_error_updating_user_events))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Sends picture metadata only. Ids and the creation time are sent as strings.
     */
    fun uploadCustomerPictureToWeb(customerPicture: CustomerPicture, file: File, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val paramsList = AuthenticatedJSONObject()
        paramsList.put("originalFilename", customerPicture.filePath)
        paramsList.put("customerId", customerPicture.customerId.toString())
        paramsList.put("username", ConfigurationsManager.loadConfigurations().username)
        // A creation time of 5000 ms is sent as the string "5000".
        paramsList.put("date", customerPicture.dateCreated.time.toString())
        paramsList.put("android_picture_id", customerPicture.id.toString())
        paramsList.put("comment", customerPicture.comment)
        // Fixed size value, not the real picture size
        paramsList.put("size", 100.0)
        // A deliveryId of 0 leaves the key out. Any other value is sent as a string.
        if (customerPicture.deliveryId != 0L) {
            paramsList.put("deliveryId", customerPicture.deliveryId.toString())
        }
        paramsList.put("type", "aws")

        val url = buildUrl("/customer/receivePictures")
        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_uploading_customer_picture))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Marks the session active on the server. The reply is ignored and a failure is only logged.
     */
    fun activateSession() {
        val paramsList = AuthenticatedJSONObject()
        // The synchronous token getter may return null before a token exists. In that case
        // gcmRegistrationId is left out.
        val token = FirebaseInstanceId.getInstance().token
        if (token != null) {
            paramsList.put("gcmRegistrationId", token)
        }

        val url = buildUrl("/user/activateSession")
        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { },
            { volleyError ->
                logVolleyError(volleyError)
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Sends all sales orders in one request.
     */
    fun updateSalesOrders(salesOrderList: List<SalesOrder>, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val salesOrders = AuthenticatedJSONObject()
        val salesOrdersArray = JSONArray()
        for (salesOrder: SalesOrder in salesOrderList) {
            try {
                // An order whose JSON cannot be built is logged and left out, so the server may
                // receive fewer orders than were passed.
                salesOrdersArray.put(salesOrder.buildJsonRepresentation())
            } catch (e: JSONException) {
                LogService.log("Error building JSON object to update sales orders " + e.message,
                    TAG, "sendVisits", LogService.LogLevel.ERROR, "Visit")
            }
        }
        salesOrders.put("sales_orders", salesOrdersArray)

        val url = buildUrl("/salesOrder/receive")

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            salesOrders,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_sales_orders))
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Incremental download of sales order types keyed by lastSalesOrderTypeUpdate. There is no
     * trial check.
     */
    fun updateSalesOrderTypes(jsonObjectResponseListener: JsonObjectResponseListener) {
        var configurations: Configurations = ConfigurationsManager.loadConfigurations()

        val paramsList = AuthenticatedJSONObject()
        // Taken from the configurations loaded when the request is built.
        paramsList.put("lastUpdate", configurations.lastSalesOrderTypeUpdate.time)

        val url = buildUrl("/salesOrder/types")

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
                // The configurations are reloaded here so the save starts from the values stored
                // now, not from the copy loaded when the request was built. The timestamp is
                // written after handleResultErrorAndMessage returns.
                configurations = ConfigurationsManager.loadConfigurations()
                configurations.lastSalesOrderTypeUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)
            },
            { volleyError ->
                logVolleyError(volleyError)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_sales_order_types))
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Asks the server to send a quote for one sales order to the given email. The order goes in
     * the same sales_orders array shape that updateSalesOrders uses.
     */
    fun sendQuote(email: String, salesOrder: SalesOrder, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val paramsList = AuthenticatedJSONObject()

        val salesOrdersArray = JSONArray()
        // buildJsonRepresentation is not inside a try here, unlike updateSalesOrders.
        salesOrdersArray.put(salesOrder.buildJsonRepresentation())

        paramsList.put("email", email)
        paramsList.put("sales_orders", salesOrdersArray)

        val configurations = ConfigurationsManager.loadConfigurations()
        // Only for these four company ids, each line item is logged before sending. Any exception
        // while building the log lines is caught, so logging does not stop the quote from being
        // sent.
        if (configurations.companyId == "1368" || configurations.companyId == "17930"
                || configurations.companyId == "3577" || configurations.companyId == "35800"){
            try {
                for (item in salesOrder.items){
                    // Each log line joins the customer id and code with the item's product,
                    // quantity, prices and discount.
                    var logMsg = "quoteCustomer=" + salesOrder.customer.id
                    logMsg += " quoteCustomerCode=" + salesOrder.customer.code
                    logMsg += " product_id=" + item.productId
                    logMsg += " product_code=" + item.product.code
                    logMsg += " quantity=" + item.quantity
                    logMsg += " price=" + item.price
                    logMsg += " originalPrice=" + item.originalPrice
                    logMsg += " discountPercentage=" + item.discountPercentage
                    LogService.log(logMsg, "Util", "sendQuote()", LogService.LogLevel.INFO, "LOGS")
                }
            }catch (e: Exception){
                LogService.log("Error al compartir cotizaci\u00f3n de zentrex", "Util", "sendQuote()", LogService.LogLevel.ERROR, "LOGS")

            }
        }

        val url = buildUrl("/salesOrder/sendQuote")

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_sending_quote))
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * routeType picks the route family. There is no trial check.
     */
    fun finishRoute(jsonObjectResponseListener: JsonObjectResponseListener) {
        val paramsList = AuthenticatedJSONObject()
        val url: String
        val config = ConfigurationsManager.loadConfigurations()
        // DELIVERYROUTE and ROUTESALE have their own paths. Any other value, null included, uses
        // /route.
        when (config.routeType) {
            "DELIVERYROUTE" -> url = buildUrl("/deliveryRoute/finishRouteByUser")
            "ROUTESALE" -> url = buildUrl("/routeSale/finishRouteByUser")
            else -> url = buildUrl("/route/finishRouteByUser")
        }

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_finishing_route))
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }


    /**
     * url is used as given, without buildUrl, so callers pass a full address.
     */
    fun sendInventoryStatus(url: String, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val paramsList = AuthenticatedJSONObject()
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, listener)
            },
            { error ->
                logVolleyError(error)
                listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_sending_inventory_status))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Incremental download of general quantity discounts keyed by
     * lastGeneralQuantityDiscountUpdate.
     */
    fun updateDiscounts(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val url = buildUrl("/generalQuantityDiscount/user")
        // Sent as epoch milliseconds.
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastGeneralQuantityDiscountUpdate.time
        val params = AuthenticatedJSONObject()
        params.put("lastUpdate", lastUpdate)
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, params,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, listener)
            },
            { error ->
                logVolleyError(error)
                listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_discounts))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Incremental download of product units keyed by lastProductUnitUpdate.
     */
    fun updateProductUnit(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val url = buildUrl("/productUnit/user")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastProductUnitUpdate.time
        val params = AuthenticatedJSONObject()
        params.put("lastUpdate", lastUpdate)
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, params,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, listener)
            },
            { error ->
                logVolleyError(error)
                listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_discounts))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Incremental download of product discounts keyed by lastDiscountProductUpdate.
     */
    fun updateProductDiscount(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/productDiscount/user")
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

    /**
     * Delivery download keyed by lastDeliveryUpdate.
     */
    fun updateDeliveries(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/user")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastDeliveryUpdate.time
        val authenticatedJSONObject = AuthenticatedJSONObject()
        authenticatedJSONObject.put("lastUpdate", lastUpdate)
        // syncAll is always true from this method.
        authenticatedJSONObject.put("syncAll", true)
        val postRequest = BasicAuthRequest(Request.Method.POST, url, authenticatedJSONObject,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, listener) },
                { error ->
                    VolleyHelper.logVolleyError(error)
                    listener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_update_deliveries))
                })
        VolleyHelper.getInstance().addToRequestQueue(postRequest)
    }

    /**
     * useLastUpdate picks between an incremental and a full download of delivery results.
     */
    fun updateDeliveryResults(useLastUpdate: Boolean, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/results")
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastDeliveryResultUpdate.time
        val authenticatedJSONObject = AuthenticatedJSONObject()
        // false sends lastUpdate 0, the epoch, which asks for results since the start. true sends
        // the stored lastDeliveryResultUpdate.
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

    /**
     * Sends one delivery's confirmation data.
     */
    fun sendConfirmedDeliveries(delivery: Delivery, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val url = buildUrl("/delivery/confirmDelivery")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        // getJsonConfirmationInformation supplies the nested object placed under delivery.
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
     * Schedules a batch of deliveries together with the device position. The raw reply goes to
     * listener without a check of its "error" field.
     */
    fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location?, listener: (JSONObject) -> (Unit), errorListener: (errorMessage: String) -> Unit) {
        // listener takes a JSONObject, so trial sessions get {"is_trial": true}.
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/schedule")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val deliveryArray = JSONArray()
        // Each delivery contributes its schedule information, in list order.
        for (delivery in deliveryList) {
            deliveryArray.put(delivery.getJsonScheduleInformation())
        }
        val latitude: Double
        val longitude: Double
        val accuracy: Double
        // A null location sends 0.0 for latitude, longitude and accuracy. accuracy is widened from
        // Float to Double.
        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy.toDouble()
        } else {
            latitude = 0.0
            longitude = 0.0
            accuracy = 0.0
        }
        // The deliveries array and the three coordinates sit side by side at the top level of the
        // body.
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

    /**
     * Sends metadata for delivery pictures in one request.
     */
    fun uploadDeliveryPicturesToWeb(pictures: List<DeliveryPicture>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/receivePictures")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val picturesArray = JSONArray()
        for (picture in pictures) {
            val pictureObject = JSONObject()
            // file_name further down is the stored filePath unchanged, unlike the .jpg rewrite in
            // uploadPicturesToWeb.
            pictureObject.put("delivery_id", picture.deliveryId)
            pictureObject.put("date_created", picture.dateCreated.time)
            pictureObject.put("android_picture_id", picture.id)
            pictureObject.put("comment", picture.comment)
            pictureObject.put("file_name", picture.filePath)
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

    /**
     * Builds one signature entry per delivery. deliveredDate must be set, because !! throws
     * NullPointerException otherwise.
     */
    fun uploadDeliverySignaturesToWeb(deliveries: List<Delivery>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) {
            return
        }
        val url = buildUrl("/delivery/receiveSignatures")
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val picturesArray = JSONArray()
        // The delivery id fills both delivery_id and android_picture_id.
        for (delivery in deliveries) {
            val pictureObject = JSONObject()
            val file = File(delivery.signaturePath)
            pictureObject.put("delivery_id", delivery.id)
            // date_created is 10 ms before the delivery time, so a deliveredDate of 1 000 010 ms
            // gives 1 000 000.
            pictureObject.put("date_created", delivery.deliveredDate!!.time - 10)
            pictureObject.put("android_picture_id", delivery.id)
            pictureObject.put("signature_name", delivery.signatureName)
            // Only the last path segment is sent, so /files/sig_7.png gives sig_7.png.
            pictureObject.put("file_name", file.name)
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

    /**
     * One payment log goes in a one-element payments array.
     */
    fun sendPayments(paymentLog: PaymentLog, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val paymentsArray = JSONArray()
        authenticatedJSONObject.put("payments", paymentsArray)
        // This works after the put above because the body holds the same array instance.
        paymentsArray.put(paymentLog.getJson())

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

    /**
     * The caller builds the whole inventory body, and it is posted as is.
     */
    fun sendInventory(jsonObject: JSONObject, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val url = buildUrl("/inventory/receive")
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

    /**
     * Sends package names as a JSON array of strings under packages.
     */
    fun sendPackageList(packages: List<String>, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }
        val authenticatedJSONObject = AuthenticatedJSONObject()
        val packageArray = JSONArray()
        // Names keep the list order, and duplicates are kept.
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
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_inventory))
                })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Price list CSV keyed by lastPriceListUpdate.
     */
    fun downloadPriceListCsvFile(listener: (csvFile: File) -> Unit, errorListener: (operationResult: OperationResult) -> Unit) {
        val urlStringBuilder = StringBuilder()
        urlStringBuilder.append("/priceList/downloadCsv")
        // A stored time of 5000 ms gives /priceList/downloadCsv?lastUpdate=5000.
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastPriceListUpdate.time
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
        request.retryPolicy = DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Downloads the route inventory. The path follows routeType as in finishRoute.
     */
    fun downloadUserInventory(jsonObjectResponseListener: JsonObjectResponseListener) {
        val authenticatedJSONObject = AuthenticatedJSONObject()

        // DELIVERYROUTE and ROUTESALE have their own paths. Any other value, null included, falls
        // to /route.
        val routeType = ConfigurationsManager.loadConfigurations().routeType
        val url: String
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
        // GET request built with an authenticated body object.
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

    /**
     * Fetches the published app version and release notes and stores them in the configurations
     * with the check time. Failures are only logged, and nothing calls back.
     */
    fun getInfoFromPlayStore() {
        val jsonObjectToSend = AuthenticatedJSONObject()

        val url = buildUrl("/util/getAppVersion")

        val request = BasicAuthRequest(Request.Method.POST, url, jsonObjectToSend,
            { jsonResult ->
                val version = jsonResult.getString("version")
                var updateNews = jsonResult.getString("news")
                // Turns the server's encoded notes into display text: & becomes a line break, _ a
                // space and * a comma, and a line starting with v gets a blank line above it.
                // Example: v2_0&Fixes*more&v1 becomes lines "v2 0", "Fixes,more", a blank line,
                // then "v1".
                updateNews = updateNews.replace("&", "\n").replace('_', ' ').replace('*', ',').replace("\nv", "\n\nv")

                // A reply missing version, news or date throws before saveConfigurations, so it
                // changes nothing stored.
                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.playStoreUpdateDescription = updateNews
                configurations.playStoreVersion = version
                configurations.playStoreLastPublished = jsonResult.getLong("date")
                configurations.lastCheckVersion = Date()
                ConfigurationsManager.saveConfigurations(configurations)
            },
            { error ->
                VolleyHelper.logVolleyError(error)
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun getLastSalesOrder(customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        // last=true asks for the single most recent order. customerCode goes into the query
        // without encoding.
        val url = buildUrl("/api/salesOrder/list?last=true&customer=$customerCode")

        val request = BasicAuthRequest(Request.Method.GET, url, null,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener) },
                { error
                  ->
                    VolleyHelper.logVolleyError(error)

                    val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_getting_last_sales_order)
                    jsonObjectResponseListener.onErrorResponse(errorMsg)
                }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadCustomerCsvFile(lastUpdate: String, isFirstSyncLong: Long, csvFileResponseListener: CsvFileResponseListener) {
        val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_customers)

        // isFirstSyncLong is sent as a number. lastUpdate is inserted verbatim.
        val url = buildUrl("/customer/downloadCsv?lastUpdate=$lastUpdate&isFirstSync=$isFirstSyncLong")

        val csvFileRequest: CSVFileVolleyRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { file
                    ->
                    // TODO Might be better to also keep the file in memory (or as a member var)
                    if (file != null) csvFileResponseListener.onResponse(file)
                    else csvFileResponseListener.onErrorResponse(errorMsg)
                },
                { error
                    ->
                    VolleyHelper.logVolleyError(error)
                    csvFileResponseListener.onErrorResponse(errorMsg)
                }
        )

        // 120 000 ms timeout, one retry and Volley's default backoff multiplier.
        csvFileRequest.setRetryPolicy(DefaultRetryPolicy(120000,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))

        // Offline calls fail at once with the download error and nothing is queued.
        if (Util.isNetworkAvailable()) VolleyHelper.getInstance().addToRequestQueue(csvFileRequest)
        else csvFileResponseListener.onErrorResponse(errorMsg)
    }

    /**
     * Trial sessions get {"is_trial": true} and nothing is stored or sent.
     */
    fun uploadGeoSparkDataToWeb(userId: String,
                                successListener: (JSONObject) -> Unit,
                                errorListener: (String) -> Unit) {
        // In trial mode we disable sending geospark data to web
        if (isTrialMode(successListener)) return

        // The id is stored locally before any request, so the stored value changes even when the
        // upload fails.
        ConfigurationsManager.updateConfigurations { it.geoSparkUser = userId }

        val jsonObjectToSend = AuthenticatedJSONObject()
        jsonObjectToSend.put("geoSparkUser", userId)

        // The id travels both in the query string and in the body.
        val url = buildUrl("/user/saveGeoSparkUser?geoSparkUser=$userId")

        // Volley failures are only logged. errorListener hears only about replies with "error"
        // true.
        val request = BasicAuthRequest(Request.Method.POST,
            url,
            jsonObjectToSend,
            { jsonResult -> handleResultErrorAndMessage(jsonResult, successListener, errorListener) },
            { error -> VolleyHelper.logVolleyError(error) }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Returns the raw visit comments reply for one customer.
     */
    fun downloadVisitComments(customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        val url = buildUrl("/api/getVisitComments?customer=$customerCode")
        val request = BasicAuthRequest(Request.Method.GET, url,
                null,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener) },
                { error ->
                    VolleyHelper.logVolleyError(error)

                    val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_visit_comments)
                    jsonObjectResponseListener.onErrorResponse(errorMsg)
                }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadVisitsForCustomerCode(customerCode: String,
                                      listener: (ArrayList<Visit>) -> Unit,
                                      errorListener: (String) -> Unit) {
        // Same endpoint as downloadVisitComments, but the visitComments array is mapped into Visit
        // objects by handleVisitCommentsResult.
        val url = buildUrl("/api/getVisitComments?customer=$customerCode")
        val request = BasicAuthRequest(Request.Method.GET, url,
            null,
            { jsonResult ->
                if (jsonResult.getBoolean("error")) {
                    val errorMsg: String = jsonResult.getString("message")
                    errorListener(errorMsg)
                } else handleVisitCommentsResult(jsonResult, listener)
            },
            { error ->
                VolleyHelper.logVolleyError(error)

                val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_visit_comments)
                errorListener(errorMsg)
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Loads promos by id from promoCollectionName/<companyId>/promotions and calls listener once
     * with everything found.
     */
    fun fetchPromosWithIds(firestoreDb: FirebaseFirestore,
                               promoIdList: List<String>,
                               promoCollectionName: String,
                               listener: ((ArrayList<HashMap<String, Any>>) -> Unit)?) {
        // companyId comes from the stored configurations and names the company document in the
        // path.
        val companyId = ConfigurationsManager.loadConfigurations().companyId

        // An empty id list calls back at once with an empty list and starts no query.
        if (promoIdList.isNullOrEmpty()) {
            listener?.invoke(arrayListOf())
            return
        }

        val promoList = ArrayList<HashMap<String, Any>>()

        // The ids are queried in batches of 10
        val batchSize = 10
        // Example: 23 ids give ceil(2.3) = 3 batches.
        val totalBatches = ceil(promoIdList.size / batchSize.toDouble()).toInt()
        // Counts finished batches across the separate Firestore callbacks, so whichever batch
        // finishes last triggers the listener.
        val completedBatches = AtomicInteger(0)

        for (i in 0 until totalBatches) {
            // Continuing the example: i = 2 gives start 20 and end min(30, 23) = 23, so the last
            // batch holds three ids.
            val start = i * batchSize
            val end = minOf(start + batchSize, promoIdList.size)
            // whereIn on the document id returns only the documents that exist, so ids with no
            // document simply yield nothing.
            val currentBatch = promoIdList.subList(start, end)

            // Each batch is its own one-shot get; the batches run concurrently.
            firestoreDb.collection(promoCollectionName)
                .document(companyId)
                .collection("promotions")
                .whereIn(FieldPath.documentId(), currentBatch)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Failed and null batches still count as completed, so the listener fires
                        // with the promos of the other batches.
                        val snapshot = task.result
                        if (snapshot != null) {
                            for (document in snapshot.documents) {
                                document.data?.let { data ->
                                    val promo = HashMap<String, Any>()
                                    // The document id is stored under id, next to the copied
                                    // fields.
                                    promo["id"] = document.id

                                    // Copy only the known promo fields that are present
                                    data["available"]?.let { promo["available"] = it }
                                    data["budget"]?.let { promo["budget"] = it }
                                    data["company_id"]?.let { promo["company_id"] = it }
                                    data["conditions"]?.let { promo["conditions"] = it }
                                    data["created_by"]?.let { promo["created_by"] = it }
                                    data["date_created"]?.let { promo["date_created"] = it }
                                    data["date_updated"]?.let { promo["date_updated"] = it }
                                    data["description"]?.let { promo["description"] = it }
                                    data["enabledForSalesOrderWeb"]?.let { promo["enabledForSalesOrderWeb"] = it }
                                    data["end"]?.let { promo["end"] = it }
                                    data["instances"]?.let { promo["instances"] = it }
                                    data["instances_by_person"]?.let { promo["instances_by_person"] = it }
                                    data["rewards"]?.let { promo["rewards"] = it }
                                    data["start"]?.let { promo["start"] = it }
                                    data["type"]?.let { promo["type"] = it }
                                    data["updated_by"]?.let { promo["updated_by"] = it }
                                    data["name"]?.let { promo["name"] = it }

                                    // promoList order follows the order in which callbacks
                                    // complete, not the order of promoIdList.
                                    promoList.add(promo)
                                }
                            }
                        } else {
                            // Logged at INFO level, and the batch still counts toward completion
                            // below.
                            LogService.log("Error getting promos, snapshot null for batch $i",
                                LogService.LogLevel.INFO,
                                LogService.LogCategory.SalesOrder)
                        }
                    } else {
                        LogService.log("Error getting promos, task not successful for batch $i",
                            LogService.LogLevel.INFO,
                            LogService.LogCategory.SalesOrder)
                    }

                    // Fires once, when the counter reaches totalBatches.
                    if (completedBatches.incrementAndGet() == totalBatches) {
                        listener?.invoke(promoList)
                    }
                }
        }
    }

    // Filter by available promos
    fun fetchFirestorePromos(firestoreDb: FirebaseFirestore,
                             companyId: Long,
                             promoCollectionName: String,
                             customerId: Long,
                             listener: ((ArrayList<HashMap<String, Any>>) -> Unit)?): ListenerRegistration {
        // Shared by every page. lastDocument is the cursor for the next page, and promoList
        // collects promos from all pages before the customers lookups run.
        var lastDocument: DocumentSnapshot? = null
        val promoList = ArrayList<HashMap<String, Any>>()

        // Reads one page of available promos after the cursor. handleBatch calls this again while
        // pages come back full.
        fun fetchNextBatch(firestore: FirebaseFirestore,
                           promoCollectionName: String,
                           companyId: String,
                           batchSize: Int,
                           promoListener: ((ArrayList<HashMap<String, Any>>) -> Unit)?,
                           customerId: Long) {
            // Turns one page into promo maps, then either fetches the next page or finishes with
            // the customers lookups.
            fun handleBatch(result: QuerySnapshot?) {
                if (result != null) {
                    for (document in result) {
                        document.data?.let { data ->
                            val promo = HashMap<String, Any>()
                            // The id is needed later to address the customers subcollection of the
                            // promo.
                            promo["id"] = document.id

                            // Copy only the known promo fields that are present
                            data["available"]?.let { promo["available"] = it }
                            data["budget"]?.let { promo["budget"] = it }
                            data["company_id"]?.let { promo["company_id"] = it }
                            data["conditions"]?.let { promo["conditions"] = it }
                            data["created_by"]?.let { promo["created_by"] = it }
                            data["date_created"]?.let { promo["date_created"] = it }
                            data["date_updated"]?.let { promo["date_updated"] = it }
                            data["description"]?.let { promo["description"] = it }
                            data["enabledForSalesOrderWeb"]?.let { promo["enabledForSalesOrderWeb"] = it }
                            data["end"]?.let { promo["end"] = it }
                            data["instances"]?.let { promo["instances"] = it }
                            data["instances_by_person"]?.let { promo["instances_by_person"] = it }
                            data["rewards"]?.let { promo["rewards"] = it }
                            data["start"]?.let { promo["start"] = it }
                            data["type"]?.let { promo["type"] = it }
                            data["updated_by"]?.let { promo["updated_by"] = it }
                            data["name"]?.let { promo["name"] = it }

                            promoList.add(promo)
                        }
                    }

                    // A full page may have more behind it. Example with batchSize 600 and 1250
                    // available promos: pages of 600, 600 and 50, and the short third page ends
                    // paging; with exactly 1200, an empty third page ends it.
                    if (result.size() == batchSize) {
                        // The last document of this page becomes the startAfter cursor.
                        lastDocument = result.documents[result.size() - 1]
                        fetchNextBatch(firestore, promoCollectionName, companyId, batchSize, promoListener, customerId)
                    } else {
                        // With no promos the listener gets the empty list at once. Otherwise each
                        // promo gets a customers lookup filtered to this customerId.
                        if (promoList.isNullOrEmpty()) promoListener?.invoke(promoList)
                        else {
                            // Counts lookups that ended, successfully or not. The listener fires
                            // when all promos are done.
                            val completedPromos = AtomicInteger(0)
                            val totalPromos = promoList.size

                            for (promo in promoList) {
                                // handleBatch stored the id as a String, so this cast holds.
                                val promoId = promo["id"] as String
                                val customers = ArrayList<HashMap<String, Any>>()

                                // Lookups for all promos run concurrently.
                                firestore.collection(promoCollectionName)
                                    .document(companyId)
                                    .collection("promotions")
                                    .document(promoId)
                                    .collection("customers")
                                    .whereEqualTo("id", customerId)
                                    .get()
                                    .addOnSuccessListener { querySnapshot ->
                                        for (document in querySnapshot) {
                                            document.data?.let { customer ->
                                                @Suppress("UNCHECKED_CAST")
                                                customers.add(customer as HashMap<String, Any>)
                                            }
                                        }

                                        // Matching customer documents are stored under customers.
                                        // A failed lookup leaves the key absent, so readers must
                                        // treat it as optional.
                                        promo["customers"] = customers

                                        // The lookup that finishes last delivers the full list.
                                        if (completedPromos.incrementAndGet() == totalPromos) {
                                            promoListener?.invoke(promoList)
                                        }
                                    }
                                    .addOnFailureListener {
                                        // A failure still counts, so one failed lookup does not
                                        // stop the callback.
                                        if (completedPromos.incrementAndGet() == totalPromos) {
                                            promoListener?.invoke(promoList)
                                        }
                                    }
                            }
                        }
                    }
                } else {
                    LogService.log("Error getting promo documents, snapshot is null",
                        LogService.LogLevel.INFO,
                        LogService.LogCategory.SalesOrder)
                    // Promos of earlier pages have no "customers" lookup yet, so none are passed.
                    promoListener?.invoke(ArrayList())
                }
            }

            // Only promos whose available field is true are paged.
            var query: Query = firestore.collection(promoCollectionName)
                .document(companyId)
                .collection("promotions")
                .whereEqualTo("available", true)

            // Later pages start after the last document of the previous page. The first call has
            // no cursor.
            if (lastDocument != null) {
                query = query.startAfter(lastDocument!!)
            }

            // The page size bounds each query.
            query.limit(batchSize.toLong())
                .get()
                .addOnSuccessListener { result -> handleBatch(result) }
                .addOnFailureListener { e ->
                    LogInstrumentation.e(TAG, "Error fetching documents: $e")
                    // A failed page query answers with an empty list, and the promos from earlier
                    // pages are discarded.
                    promoListener?.invoke(ArrayList())
                }
        }

        // The company document id comes from the stored configurations.
        val companyId = ConfigurationsManager.loadConfigurations().companyId
        // Paging starts with 600 promos per page.
        fetchNextBatch(firestoreDb, promoCollectionName, companyId, 600, listener, customerId)
        // remove() on this registration does nothing. These are one-shot reads with no listener to
        // detach.
        return ListenerRegistration { }
    }

    /**
     * Reads the customers subcollection of every available promo, then calls listener once all
     * reads have ended. Failures of the first query also call listener.
     */
    fun preloadCustomerDataToCache(firestoreDb: FirebaseFirestore, promoCollectionName: String, companyIdString: String, listener: (() -> Unit)?){
        // The results of the reads are not kept here.
        firestoreDb.collection(promoCollectionName)
                .document(companyIdString)
                .collection("promotions")
                .whereEqualTo( "available", true)
                .get()
                .addOnSuccessListener { promotionsDocuments ->
                    if(promotionsDocuments == null) listener?.invoke()
                    else{
                        // count goes up in each subcollection callback. The listener fires when it
                        // equals the number of promotion documents, with failures counted as done.
                        var count = 0
                        val handyCfgs = ConfigurationsManager.loadConfigurations()
                        // With isLoadCustomersForPromosInLogin off, the listener fires right after
                        // the first query and no subcollection is read.
                        val shouldLoadCustomersForPromos = handyCfgs.isLoadCustomersForPromosInLogin
                        if( !shouldLoadCustomersForPromos ){
                            listener?.invoke()
                            return@addOnSuccessListener
                        }
                        // Nothing to wait for when there are no available promotions
                        if( promotionsDocuments.isEmpty ){
                            // An empty result would leave count at zero forever, so the listener
                            // is called here instead.
                            listener?.invoke()
                            return@addOnSuccessListener
                        }
                        // One customers read per available promotion, with every customer document
                        // fetched and no filter.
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

    /**
     * Maps each entry of visitComments into a Visit. A missing visitComments array throws
     * JSONException.
     */
    @Throws(JSONException::class)
    private fun handleVisitCommentsResult(jsonResult: JSONObject, listener: (ArrayList<Visit>) -> Unit){
        val visits = ArrayList<Visit>()
        // getJSONArray throws rather than returning null when the key is missing.
        val jsonArray = jsonResult.getJSONArray("visitComments")
        if(jsonArray != null){

            // Entries are read in array order, so visits keep the server order.
            for( i in 0 until jsonArray.length()){
                val jsonObject = jsonArray.getJSONObject(i)
                // The Date adapter reads each date as epoch milliseconds, so 1000 becomes a Date
                // one second after the epoch.
                val gson = GsonBuilder().registerTypeAdapter(Date::class.java,
                        JsonDeserializer<Date> { json, _, _ -> Date(json.asJsonPrimitive.asLong) }).create()

                val visit = gson.fromJson(jsonObject.toString(), Visit::class.java)
                visits.add(visit)

            }
        }
        // Called with an empty list when the array has no entries.
        listener(visits)
    }

    /**
     * Asks the configured remote prices url for one product's price, using the code of the first
     * stored customer.
     */
    fun syncRemoteProductPrices(productCode: String, successListener: (JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit ){
        // The url is taken from the configurations as is.
        val remotePricesUrl = ConfigurationsManager.loadConfigurations().remotePricesUrl

        val params = JSONObject()
        val product = JSONObject()
        product.put("code", productCode)
        // quantity is sent as the string "0", not a number.
        product.put("quantity", "0")

        val products = JSONArray()
        products.put(product)

        // The body mirrors the one in updateRemotePrices: products, customer_code and extras.
        params.put("products", products)
        // Customer.list()[0] needs at least one stored customer; an empty list throws
        // IndexOutOfBoundsException.
        params.put("customer_code", Customer.list()[0].code)
        params.put("extras", ConfigurationsManager.loadConfigurations().extras)
        // Replies go through handleResultErrorAndMessage, so the remote endpoint must answer with
        // the same error and message fields as the backend.
        val remotePricesRequest = BasicAuthRequest(Request.Method.POST, remotePricesUrl, params,
                { jsonResult -> HandyApiClient.handleResultErrorAndMessage(jsonResult, successListener, errorListener) },
                { errorResponse ->
                    VolleyHelper.logVolleyError(errorResponse )
                    errorListener(HandyApplication.appContext.getString(R.string.volley_error_downloading_user_inventory))
                })

        VolleyHelper.getInstance().addToRequestQueue(remotePricesRequest)

    }

    /**
     * Posts a serialized review with the user id and username. listener gets a success
     * OperationResult only when the reply's status is success.
     */
    fun sendAppReview(review: AppReview, listener: (OperationResult) -> Unit) {
        val configurations = ConfigurationsManager.loadConfigurations()

        // The review webhook's catch hook, on the backend's host (the base url setting).
        val url: String = buildUrl("/hooks/catch/HOOK_ID/")

        val gson = Gson()

        // Gson turns the review into JSON text, and JSONObject parses it back so extra keys can be
        // added.
        val jsonBody = JSONObject(gson.toJson(review))
        // userId!! throws NullPointerException when the configurations hold no user id.
        jsonBody.put("userId", configurations.userId!!)
        jsonBody.put("username", configurations.username)

        // getString throws when the reply has no status.
        val successListener: (JSONObject) -> Unit = { response ->
            if (response.getString("status") == "success") {
                listener(OperationResult())
            } else{
                // Any other status gives an error result with an empty message.
                listener(OperationResult(true, ""))
            }
        }

        // The Volley error's localized message becomes the result's message.
        val errorListener: (VolleyError) -> Unit = { error ->
            VolleyHelper.logVolleyError(error)
            listener(OperationResult(true, error.localizedMessage))
        }

        // Sent through BasicAuthRequest like the backend calls.
        val postRequest = BasicAuthRequest(Request.Method.POST, url, jsonBody, successListener, errorListener)
        VolleyHelper.getInstance().addToRequestQueue(postRequest)

    }

    /**
     * Calls listener(true) immediately and makes no request.
     */
    fun checkIfHasRatedApp(userId: Long, listener: (Boolean) -> Unit) {
        listener(true)
    }

    /**
     * Uses a plain Volley JsonObjectRequest without the auth wrapper, sent to an absolute url.
     */
    fun downloadMapPoints(url: String, listener: (resultObj: JSONObject?) -> Unit) {
        // A successful reply is passed on as is.
        val successListener = Response.Listener<JSONObject> { response -> listener(response) }

        val errorListener = Response.ErrorListener { error ->
            VolleyHelper.logVolleyError(error)
            // null tells the listener the request failed.
            listener(null)
        }

        // With a null body, JsonObjectRequest sends a GET.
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
        // getBoolean throws JSONException when "error" is missing or is not a boolean.
        val hasErrorValue = jsonResult.getBoolean("error")
        if (hasErrorValue) {
            // "message" must be present when "error" is true, otherwise getString throws.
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
        // Same split as the listener-object overload, for callers that pass two lambdas.
        val hasErrorValue = jsonResult.getBoolean("error")
        if (hasErrorValue) {
            // getString throws when "message" is missing.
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
        // Overload for () -> Unit callbacks: success is signalled with no data.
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
        // Overload for (JSONObject) -> Unit callbacks.
        if( HandyApiClient.isTrialMode() ){
            // The callback receives {"is_trial": true}.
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
        // Success is signalled through onResponse() with no data.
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
        // Callers can detect this path through the is_trial key in what onResponse receives.
        if( HandyApiClient.isTrialMode() ){
            val trialObj = JSONObject()
            // The object holds only the is_trial key.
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
        // Both conditions are required. A trial session that is closed sends requests normally.
        return SessionService.isTrialSession() && SessionService.isSessionOpen()
    }

    /**
     * Builds a url to specific endpoint set to current backend
     *
     * @param url endpoint
     * @return full url (base + specific)
     */
    fun buildUrl(url: String): String{
        // A base url set at run time (Constants.urlPrefix) is used instead of the app's own.
        Constants.developmentUrlPrefix?.let { return it + url }
        // Without an override, the base comes from the url_prefix resource. Example: a base ending
        // in /api and the path /login/validate give .../api/login/validate, with nothing inserted
        // between them.
        var urlBase = HandyApplication.appContext.getString(R.string.url_prefix)

        // getBoolean returns the last activated remote config value, or false when none has been
        // fetched or set by default.
        if( FirebaseRemoteConfig.getInstance().getBoolean("use_new_url_prod") ){
            urlBase = HandyApplication.appContext.getString(R.string.new_url_prefix)
        }

        return urlBase + url
    }

    /*
        Tries to delete the sales order with the received identifier flagging it as edited, and notifies the
        result through the listeners
     */
    fun deleteSalesOrderFromEdited(salesOrderServerId: Long, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit ) {
        // Same endpoint as deleteSalesOrder, with isEdited true. There is no trial check, so it
        // runs in trial sessions too.
        val url = buildUrl("/salesOrder/deleteWithFlag")

        val idJsonObject = AuthenticatedJSONObject()
        idJsonObject.put("id", salesOrderServerId)
        // isEdited is sent as a boolean next to the id.
        idJsonObject.put("isEdited", true)

        val deleteRequest = BasicAuthRequest(Request.Method.POST, url,idJsonObject,
                { jsonResponse ->
                    try {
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

    /**
     * Asset model CSV.
     */
    fun downloadAssetModelCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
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

        // 120 000 ms timeout, one retry and a backoff multiplier of 1.0.
        assetModelsRequest.setRetryPolicy(DefaultRetryPolicy(120000, 1, 1.0f))
        VolleyHelper.getInstance().addToRequestQueue(assetModelsRequest)

    }

    /**
     * Asset CSV, with the same retry policy and error handling as the asset model download.
     */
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

    /**
     * Customer asset CSV, same pattern.
     */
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

    /**
     * Asset comment CSV, same pattern.
     */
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

        // Trial sessions get {"is_trial": true}.
        if( HandyApiClient.isTrialMode(listener) ) return

        val url = buildUrl("/assetComment/receive")

        val sendCommentRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject,
                { result -> HandyApiClient.handleResultErrorAndMessage(result, listener) },
                { errorResponse->
                    VolleyHelper.logVolleyError(errorResponse)
                    val error = HandyApplication.appContext.getString(R.string.volley_error_sending_comment)
                    listener.onErrorResponse(error)
                })

        // Offline calls fail at once without queuing.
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


        // Sends metadata for an asset comment picture. Trial sessions get {"is_trial": true}.
        if( HandyApiClient.isTrialMode(jsonObjectResponseListener) ) return

        // The ids and the event time go as strings, as in uploadCustomerPictureToWeb.
        val jsonObject = AuthenticatedJSONObject()

        jsonObject.put("originalFilename", commentPicture.filePath)
        jsonObject.put("assetId", commentPicture.assetId.toString())
        jsonObject.put("commentId", commentPicture.commentId.toString())
        val configurations = ConfigurationsManager.loadConfigurations()
        jsonObject.put("username", configurations.username)
        jsonObject.put("date", commentPicture.eventDate.time.toString() + "")
        jsonObject.put("android_picture_id", commentPicture.id.toString())
        jsonObject.put("comment", commentPicture.comment)
        // size is the fixed 100.0, not the file's size.
        jsonObject.put("size", 100.0)
        jsonObject.put("type", "aws")

        val url = buildUrl("/assetComment/receivePictures")

        // The error flag in the reply decides between onResponse and onErrorResponse.
        val successListener: (JSONObject) -> Unit = { result -> HandyApiClient.handleResultErrorAndMessage(result, jsonObjectResponseListener) }

        // Volley failures use the customer picture error string.
        val errorListener: (VolleyError) -> Unit = { errorResponse ->
            VolleyHelper.logVolleyError(errorResponse)
            val error = HandyApplication.appContext.getString(R.string.volley_error_uploading_customer_picture)
            jsonObjectResponseListener.onErrorResponse(error)
        }

        val postCustomerPictureToWebRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, successListener, errorListener)

        VolleyHelper.getInstance().addToRequestQueue(postCustomerPictureToWebRequest)


    }

    /**
     * Marks a customer picture url as the favorite. There is no trial check.
     */
    fun saveFavoriteCustomerPicture(customerId: Long, customerPictureUrl: String, listener: () -> Unit,
                                    errorListener: (String) -> Unit) {

        val url = buildUrl("/customer/saveFavoriteCustomerPicture")
        val params = AuthenticatedJSONObject()

        // The body holds only the customer id and the picture url.
        params.put("customerId", customerId)
        params.put("customerPictureUrl", customerPictureUrl)

        val request = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonResponse ->
                    try {
                        // An unreadable reply and a Volley failure both give the favorite error
                        // string.
                        val error = jsonResponse.getBoolean("error")
                        if (error) {
                            val errorMessage = jsonResponse.getString("message")
                            errorListener(errorMessage)
                        } else {
                            listener()
                        }
                    } catch (jsonException: JSONException) {
                        val errorMessage = HandyApplication.getAppContext()
                                .getString(R.string.customer_picture_favorite_volley_error)
                        errorListener(errorMessage)
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.customer_picture_favorite_volley_error)
                    errorListener(errorMessage)
                })
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }


    /**
     * Deletes a customer picture by url on the server. Replies are handled as in
     * saveFavoriteCustomerPicture.
     */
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
                        // "error" true passes the server message on; an unreadable reply gives the
                        // delete error string.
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
        // Confirms a new account with the code. It uses the public request type and a plain
        // JSONObject.
        val url = buildUrl("/public/activateFromMobileApp")
        val params = JSONObject()
        params.put("email", email)
        // The code is sent under confirmCode next to the email.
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
        // 2 × 60 × 1000 = 120 000 ms handed to the queue.
        VolleyHelper.getInstance()
                .addToRequestQueue(request, 2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt())
    }

    /**
     * Asks for the code again. Error mapping and the 120 000 ms timeout match activateCode.
     */
    fun reSendCode(email: String, password: String, listener: () -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("/public/reSendFromMobileApp")
        val params = JSONObject()
        // The password is sent next to the email.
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
        VolleyHelper.getInstance()
                .addToRequestQueue(request, 2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt())
    }

    /**
     * Return reasons keyed by lastReturnReasonUpdate.
     */
    fun updateReturnReason(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return
        val url = buildUrl("/returnReason/user")
        // Sent as epoch milliseconds.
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


    /**
     * Tax CSV.
     */
    fun downloadTaxCsvFile(lastUpdate: String, listener: CsvFileResponseListener) {
        val url = buildUrl("/tax/downloadCsv?lastUpdate=$lastUpdate")
        val request = CSVFileVolleyRequest(
                com.android.volley.Request.Method.GET,
                url,
                { file ->
                    if (file != null) {
                        listener.onResponse(file)
                    } else {
                        listener.onErrorResponse("There was an error downloading taxes for user")
                    }
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    listener.onErrorResponse("There was an error downloading taxes for user")
                })
        // 2 × 60 × 1000 = 120 000 ms timeout, one retry and a multiplier of 1.0.
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance()
                .addToRequestQueue(request)

    }

    /**
     * Payment form CSV, with the same retry policy as the tax download.
     */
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
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * Payment method CSV, same pattern.
     */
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
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * Fiscal regime CSV, same pattern.
     */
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
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    /**
     * CFDI use CSV, same pattern.
     */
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
                    listener.onErrorResponse("There was an error downloading facturama CFDI uses  for user")
                })
        request.retryPolicy = DefaultRetryPolicy(
                2 * 60 * DateUtils.SECOND_IN_MILLIS.toInt(), 1, 1.0f)
        VolleyHelper.getInstance().addToRequestQueue(request)

    }


    /**
     * Posts userId to ask for the pending delivery balance. Trial sessions get {"is_trial": true}.
     */
    fun downloadPendingDeliveryBalance(userId: Long, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return
        // userId goes in the body, not the query.
        val url = buildUrl("/delivery/pendingDeliveryBalance?")
        val params = AuthenticatedJSONObject()
        params.put("userId", userId)
        val jsonObjectRequest = BasicAuthRequest(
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
                .addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Syncs recharged inventory. Unlike downloadUserInventory, it uses the /route path whatever
     * routeType holds.
     */
    fun downloadUserRecharge(jsonObjectResponseListener: JsonObjectResponseListener) {
        val params = AuthenticatedJSONObject()
        // The body carries only the authenticated fields.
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


    /**
     * Downloads the return requests assigned to the route for userId.
     */
    fun updateReturnRequest(userId: Long, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return
        val url = buildUrl("/returnRequest/getAllReturnRequestAssignedToRoute?")
        // userId goes in the body.
        val params = AuthenticatedJSONObject()
        params.put("userId", userId)
        val jsonObjectRequest = BasicAuthRequest(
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
                .addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Sends return requests in one array.
     */
    fun updateReturnRequests(returnRequestList: List<ReturnRequest>,
                             jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) return
        val params = AuthenticatedJSONObject()
        val array = JSONArray()
        // Entries whose JSON cannot be built are logged and left out, so the array can be shorter
        // than returnRequestList.
        for (request in returnRequestList) {
            var json: JSONObject
            try {
                json = request.buildJsonRepresentation()
                array.put(json)
            } catch (e: JSONException) {
                log("Error building JSON object to update return requests " + e.message, TAG, "sendVisits", LogService.LogLevel.ERROR, "Visit")
            }

        }
        // An empty or fully failed list still sends an empty return_requests array.
        params.put("return_requests", array)
        val url = buildUrl("/returnRequest/receive")
        val jsonObjectRequest = BasicAuthRequest(
                com.android.volley.Request.Method.POST,
                url,
                params,
                { jsonObject ->
                    handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
                },
                { volleyError ->
                    logVolleyError(volleyError)
                    val errorMessage = HandyApplication.getAppContext()
                            .getString(R.string.volley_error_updating_sales_orders)
                    jsonObjectResponseListener.onErrorResponse(errorMessage)
                }
        )

        VolleyHelper.getInstance()
                .addToRequestQueue(jsonObjectRequest)
    }
}
