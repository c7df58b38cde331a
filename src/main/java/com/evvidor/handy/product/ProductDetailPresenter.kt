/*
 * Connects the product detail view to its data sources: a product id is looked up in the Db and
 * shown, and a product's remote inventory is read from the first entry of the Api's products
 * array.
 */
package com.evvidor.handy.product

import com.evvidor.handy.product.model.Product

class ProductDetailPresenter(private val productDetailView: ProductDetailContract.View,
                             private val productDetailDb: ProductDetailContract.Db,
                             private val productDetailApi: ProductDetailContract.Api): ProductDetailContract.Presenter {

    override fun getProductFromId(productId: Long) {
        productDetailDb.getProductFromId(productId, {
            productDetailView.displayProduct(it)
        })
    }

    override fun getCompanyInventoryRemotely(product: Product) {
        productDetailApi.getCompanyInventory(product, {
            if (it != null) {
                try {
                    if (it.has("products")) {
                        val array = it.getJSONArray("products")
                        if (array.length() > 0) {
                            val productObject = array.getJSONObject(0)
                            if (productObject.has("inventory")) {
                                productDetailView.displayRemoteCompanyInventory(productObject.getDouble("inventory"))
                                // Returning from the lambda here skips the null display below; for
                                // {"products":[{"inventory":12.5}]} the view shows 12.5 only.
                                return@getCompanyInventory
                            }
                        }
                    }
                } catch (e: Exception) {
                    productDetailView.displayErrorGettingRemoteCompanyInventory()
                }
            }
            else {
                productDetailView.displayErrorGettingRemoteCompanyInventory()
            }
            // Reached on a null json, on a parse exception, or when products, its first entry or
            // inventory is absent; only the first two also report an error.
            productDetailView.displayRemoteCompanyInventory(null)
        })
    }
}
