/*
 * Asks the remote API for prices by product code and passes the JSON to the listener, or null when
 * the request fails.
 */
package com.evvidor.handy.product

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.product.model.Product

import org.json.JSONObject

class ProductDetailApi : ProductDetailContract.Api {
    override fun getCompanyInventory(product: Product, listener: (JSONObject?) -> Unit) {
        HandyApiClient.syncRemoteProductPrices(product.code, {
            listener(it)
        }, {
            listener(null)
        })
    }
}
