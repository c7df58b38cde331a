/*
 * Defines the product list screen's three roles: Action starts the load, Api fetches products and
 * families asynchronously through listeners, and View receives the grouped families or an error
 * message.
 */
package com.evvidor.handy.promo.product

import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily

interface ProductListContract {

    interface View {

        fun showProducts(productFamilyList: ArrayList<ProductFamily>)

        fun showErrorDownloadingProducts(errorMessage: String)
    }

    interface Action {

        fun getProductsFromDb()

    }

    interface Api {

        fun getAllProductsFromDb(listener: (ArrayList<Product>) -> Unit)

        fun getAllEnabledProductFamiliesFromDb(listener: (ArrayList<ProductFamily>) -> Unit)
    }
}
