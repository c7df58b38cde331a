/*
 * Implements the home screen's network side by delegating to HandyApiClient and to the customer,
 * delivery and product services. Listeners are passed through untouched, so results reach the
 * caller directly.
 */
package com.evvidor.handy.main

import android.location.Location
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.ProductService
import com.evvidor.handy.services.delivery.DeliveryService
import org.json.JSONException
import org.json.JSONObject

class HomeApi: HomeContract.Api {

    @Throws(JSONException::class)
    override fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location?, listener: (jsonRes: JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit) {
        HandyApiClient.scheduleDeliveries(deliveryList, location, listener, errorListener)
    }

    override fun updateCustomers() { CustomerService.updateRemotely() }

    override fun updateDeliveries() { DeliveryService.updateDeliveries() }

    /**
     * The Boolean result comes from ProductService through the same listener.
     */
    override fun finishRoute(listener: (Boolean) -> Unit) = ProductService.finishRoute(listener)

}
