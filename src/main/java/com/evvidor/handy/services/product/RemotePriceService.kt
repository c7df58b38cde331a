/*
 * Requests customer-specific prices for a list of products and turns the JSON reply into
 * RemoteProductData entries. asyncGetPrices sends the request and routes the reply. A trial
 * account gets an empty success, a parse error or server error ends in onFailure, and any other
 * reply is converted by processRemotePricesResult and delivered through onSuccess.
 */
package com.evvidor.handy.services.product

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.LogService

import org.json.JSONException
import org.json.JSONObject

object RemotePriceService {

    fun asyncGetPrices(customer: Customer, productList: MutableList<ProductItem>, remotePricesUpdatedListener: RemotePricesUpdatedListener) {
        val appContext = HandyApplication.appContext

        // customer.code must not be null; the !! throws before any request is sent.
        HandyApiClient.updateRemotePrices(productList, customer.code!!, object : JsonObjectResponseListener {

            override fun onResponse(jsonResult: JSONObject) {
                var processedResult = OperationResult()
                try {
                    // In trial mode the listener gets an empty list and no product data is read.
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        remotePricesUpdatedListener.onSuccess(ArrayList())
                        return
                    } else {
                        processedResult = processRemotePricesResult(jsonResult)
                    }

                } catch (e: JSONException) {
                    LogService.log("Error parsing remote prices result", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                    // If processRemotePricesResult throws partway, processedResult is still the
                    // fresh OperationResult, so the error flag and a localized message are set on
                    // it and onFailure follows.
                    processedResult.setError(true).setMessage(appContext.getString(R.string.volley_error_updating_remote_prices))
                }

                if (processedResult.isError)
                    remotePricesUpdatedListener.onFailure(processedResult.message)
                else {
                    // container holds the list that processRemotePricesResult built.
                    remotePricesUpdatedListener.onSuccess(processedResult.container as List<RemoteProductData>)
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                remotePricesUpdatedListener.onFailure(errorMessage)
            }
        })
    }

    @Throws(JSONException::class)
    private fun processRemotePricesResult(jsonObject: JSONObject): OperationResult {
        var price: Double
        var productCode: String
        val remoteProductList = ArrayList<RemoteProductData>()
        val productsArray = jsonObject.getJSONArray("products")
        var productObject: JSONObject
        var product: Product?
        for (i in 0 until productsArray.length()) {
            productObject = productsArray.getJSONObject(i)

            // The value passed as RemoteProductData.price is chosen per product. With a discount
            // and a price above zero it is the discount. With a discount and a price of zero or
            // less it is the local product's price, or 0.0 if no local product exists. Without a
            // discount it is the price itself.
            var discount = 0.0
            var minDiscount = 0.0
            var remoteDiscount = false
            if (productObject.has("discount")) {
                if (productObject.getDouble("price") > 0) {
                    discount = productObject.getDouble("discount")
                    // lowLimit is stored negated, e.g. a lowLimit of 5 gives a minDiscount of
                    // -5.0; it stays 0.0 unless a remote discount applies.
                    minDiscount = productObject.getDouble("lowLimit") * -1
                    remoteDiscount = true
                } else {
                    // No remote price: fall back to the locally stored product price
                    product = Product.findByCode(productObject.getString("code"))
                    discount = product?.price ?: 0.0
                }
            } else {
                discount = productObject.getDouble("price")
            }
            price = productObject.getDouble("price")
            productCode = productObject.getString("code")

            // Every product entry needs code, price and inventory, or a JSONException ends the
            // whole call in onFailure.
            remoteProductList.add(RemoteProductData(productCode, discount, productObject.getDouble("inventory"), remoteDiscount, price, minDiscount))
        }

        val result = OperationResult(false, "")
        result.container = remoteProductList

        return result
    }

    interface RemotePricesUpdatedListener {
        fun onFailure(message: String)
        fun onSuccess(products: List<RemoteProductData>)
    }
}
