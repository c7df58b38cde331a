/*
 * Network side of finishing a delivery. It posts a confirmed delivery through HandyApiClient and
 * turns the JSON reply into a success or error callback, starts the background picture upload and
 * forwards edited customer data. Each method returns at once, and results arrive only through the
 * listeners passed in.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.LogCategory
import com.evvidor.handy.services.LogService.LogLevel
import com.evvidor.handy.services.delivery.DeliveryService

import org.json.JSONObject

class FinishDeliveryApi : FinishDeliveryContract.Api {

    override fun sendConfirmedDelivery(
            delivery: Delivery,
            listener: () -> Unit,
            errorListener: (String) -> Unit
    ) {
        LogService.log(
                "FinishDeliveryApi", "Sending deliveries from FinishDeliveryApi", LogLevel.DEBUG,
                LogCategory.Delivery
        )
        HandyApiClient.sendConfirmedDeliveries(delivery, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                try {
                    // Success needs an explicit "error": false. A missing "error" key or a true
                    // value both go to the error path, which logs the reply's message and passes
                    // it on.
                    if (jsonResult.has("error") && !jsonResult.getBoolean("error")) {
                        listener()
                    } else {
                        LogService.log("Error updating deliveries: ${jsonResult.getString("message")} for delivery: ${delivery.code}", LogLevel.ERROR, LogCategory.Delivery)
                        errorListener("Error updating deliveries: ${jsonResult.getString("message")} for delivery: ${delivery.code}")
                    }
                } catch (e: Exception) {
                    // Reached when getBoolean or getString throws, for example on a non-boolean
                    // "error" or a missing "message". optString is used here so that building the
                    // error text cannot throw again.
                    LogService.log("Error catching response for delivery: ${delivery.code}", LogLevel.ERROR, LogCategory.Delivery)
                    errorListener("Error updating deliveries: ${jsonResult.optString("message")} for delivery: ${delivery.code}")
                }
            }

            // Transport failures pass the client's message straight through without logging.
            override fun onErrorResponse(errorMessage: String) {
                errorListener(errorMessage)
            }

        })
    }


    override fun sendPicturesAndLocation() {
        DeliveryService.asyncUploadPicturesRemotely()
    }

    override fun sendEditedCustomerLocation(
            customer: Customer,
            listener: () -> Unit,
            errorListener: (String) -> Unit
    ) {
        HandyApiClient.editCustomer(customer, listener, errorListener)
    }

}
