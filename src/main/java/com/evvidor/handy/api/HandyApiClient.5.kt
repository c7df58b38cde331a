package com.evvidor.handy.api

import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.api.volley.VolleyHelper.Companion.logVolleyError
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.LogService
import com.android.volley.NoConnectionError
import com.android.volley.Request
import java.io.File
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HandyApiClient {

    private val TAG: String = javaClass.simpleName

    /**
     * Updates remote prices in server.
     *
     * Uses the configured remote prices url when one is set; on API 28 and above that url must be https.
     */
    fun updateRemotePrices(productList: List<ProductItem>, customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        // In trial mode nothing is built or sent.
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val paramsList = JSONObject()
        val configurations = ConfigurationsManager.loadConfigurations()

        var url = buildUrl("/product/getProductsInventoryAndPrices")

        val remotePricesUrl = configurations.remotePricesUrl
        // An empty remote prices url counts as unset, so the default endpoint built above is used.
        if (remotePricesUrl != null && configurations.remotePricesUrl != "") {
            url = remotePricesUrl
            if (Build.VERSION.SDK_INT >= 28 && !url.lowercase(Locale.getDefault()).contains("https:")) {
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_https_remote_prices))
                return
            }
        }

        val products = JSONArray()

        // Each product is sent with its code, quantity and item id, in list order. An empty list
        // sends an empty "products" array.
        for (productItem in productList) {
            val product = JSONObject()
            product.put("code", productItem.product.code)
            product.put("quantity", productItem.quantity)
            product.put("id", productItem.id)
            products.put(product)
        }

        paramsList.put("customer_code", customerCode)
        paramsList.put("products", products)
        paramsList.put("extras", configurations.extras)

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST, url, paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
            },
            { volleyError ->
                logVolleyError(volleyError)
                // A NoConnectionError gets the message for a missing connection. Every other
                // Volley error, including timeouts and server responses, gets the server message.
                if (volleyError is NoConnectionError) {
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_remote_prices))
                } else {
                    jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext().getString(R.string.volley_error_updating_remote_prices_server))
                }
            }
        )

        // This is the only request here that passes 10000 to the queue. The others use the
        // helper's default.
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest, 10000)
    }

    /**
     * Updates users events in the server.
     */
    fun updateUserEvents(userEventList: List<UserEvent>, successListener: () -> Unit, errorListener: (String) -> Unit) {
        // isTrialMode is given the success lambda here, not a JsonObjectResponseListener.
        if (isTrialMode(successListener)) {
            return
        }

        // AuthenticatedJSONObject carries the authentication fields. The events are added under
        // "user_events" in list order, and an empty list sends an empty array.
        val userEvents = AuthenticatedJSONObject()
        val events = JSONArray()
        for (userEvent: UserEvent in userEventList) {
            events.put(userEvent.buildJsonRepresentation())
        }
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
                // Every Volley error is reported with the same user events message.
                errorListener.invoke(HandyApplication.getAppContext().getString(R.string.volley_error_updating_user_events))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun uploadCustomerPictureToWeb(customerPicture: CustomerPicture, file: File, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val paramsList = AuthenticatedJSONObject()
        paramsList.put("originalFilename", customerPicture.filePath)
        // The ids are sent as strings, not numbers.
        paramsList.put("customerId", customerPicture.customerId.toString())
        paramsList.put("username", ConfigurationsManager.loadConfigurations().username)
        // dateCreated is sent as a string of epoch milliseconds.
        paramsList.put("date", customerPicture.dateCreated.time.toString())
        paramsList.put("android_picture_id", customerPicture.id.toString())
        paramsList.put("comment", customerPicture.comment)
        // Fixed size value, not the real picture size
        paramsList.put("size", 100.0)
        // A deliveryId of 0 means no delivery, and the key is then left out of the request.
        if (customerPicture.deliveryId != 0L) {
            paramsList.put("deliveryId", customerPicture.deliveryId.toString())
        }
        val ocr = "aws"
        paramsList.put("type", ocr)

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


    fun activateSession() {
        val paramsList = AuthenticatedJSONObject()
        // When no token is available, the session is still activated, just without
        // "gcmRegistrationId".
        val token = FirebaseInstanceId.getInstance().token
        if (token != null) {
            paramsList.put("gcmRegistrationId", token)
        }

        val url = buildUrl("/user/activateSession")
        // There is no trial mode check and no listener. A successful response is ignored, and
        // errors are only logged.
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


    fun updateSalesOrders(salesOrderList: List<SalesOrder>, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val salesOrders = AuthenticatedJSONObject()
        val salesOrdersArray = JSONArray()
        for (salesOrder: SalesOrder in salesOrderList) {
            // A sales order whose JSON cannot be built is logged and left out. The remaining
            // orders are still sent, and an empty array is sent when all of them fail.
            try {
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

    fun updateSalesOrderTypes(jsonObjectResponseListener: JsonObjectResponseListener) {
        // Declared as var because the success callback reassigns it with a freshly loaded copy.
        var configurations: Configurations = ConfigurationsManager.loadConfigurations()

        val paramsList = AuthenticatedJSONObject()
        // Sent as Date.time, the milliseconds since the epoch of the last recorded update.
        paramsList.put("lastUpdate", configurations.lastSalesOrderTypeUpdate.time)

        val url = buildUrl("/salesOrder/types")

        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            paramsList,
            { jsonObject ->
                handleResultErrorAndMessage(jsonObject, jsonObjectResponseListener)
                // The configurations are loaded again inside the callback, so only
                // lastSalesOrderTypeUpdate is overwritten and any other setting saved while the
                // request was in flight is kept. The timestamp is set after the listener has been
                // handed the response, whatever that response held.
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

    fun sendQuote(email: String, salesOrder: SalesOrder, jsonObjectResponseListener: JsonObjectResponseListener) {
        if (isTrialMode(jsonObjectResponseListener)) {
            return
        }

        val paramsList = AuthenticatedJSONObject()

        val salesOrdersArray = JSONArray()
        // This call is not wrapped as in updateSalesOrders, so a JSONException here leaves the
        // method before any request is queued.
        salesOrdersArray.put(salesOrder.buildJsonRepresentation())

        paramsList.put("email", email)
        paramsList.put("sales_orders", salesOrdersArray)

        val configurations = ConfigurationsManager.loadConfigurations()
        // The per-item quote logging runs only for these companyId values. The catch makes sure a
        // failure while logging never stops the quote from being sent.
        if (configurations.companyId == "1368" || configurations.companyId == "17930"
                || configurations.companyId == "3577" || configurations.companyId == "35800"){
            try {
                for (item in salesOrder.items){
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

    fun finishRoute(jsonObjectResponseListener: JsonObjectResponseListener) {
        // Only the authentication fields of AuthenticatedJSONObject are sent. The route type goes
        // into the url, not into the body.
        val paramsList = AuthenticatedJSONObject()
        val url: String
        val config = ConfigurationsManager.loadConfigurations()
        // Any routeType other than these two, null included, uses the generic route endpoint.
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
     * The url is used exactly as given, without buildUrl, so the caller must pass a full address.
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

    fun updateDiscounts(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val url = buildUrl("/generalQuantityDiscount/user")
        // Sent as epoch milliseconds from the stored last discount update.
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

    fun updateProductUnit(listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val url = buildUrl("/productUnit/user")
        // Sent as epoch milliseconds from the stored last product unit update.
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

}
