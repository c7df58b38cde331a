/*
 * Declares the product detail screen's roles: the presenter takes a product from the Db and remote
 * company inventory from the Api, and hands results to the View.
 */
package com.evvidor.handy.product

import com.evvidor.handy.product.model.Product

import org.json.JSONObject

interface ProductDetailContract {

    interface View {
        fun displayProduct(product: Product)
        fun displayRemoteCompanyInventory(inventory: Double?)
        fun displayErrorGettingRemoteCompanyInventory()
    }

    interface Presenter {
        fun getProductFromId(productId: Long)
        fun getCompanyInventoryRemotely(product: Product)
    }

    interface Db {
        fun getProductFromId(productId: Long, listener: (product: Product) -> Unit)
    }

    interface Api {
        /**
         * The presenter treats a null json as a failed request.
         */
        fun getCompanyInventory(product: Product, listener: (json: JSONObject?) -> Unit)
    }
}
