/*
 * Adapts the product list's data access to DbTaskManager: each method asks it for every stored
 * object of one model type and hands the resulting list to the listener unchanged.
 */
package com.evvidor.handy.promo.product

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily

class ProductListApi : ProductListContract.Api {

    override fun getAllEnabledProductFamiliesFromDb(listener: (ArrayList<ProductFamily>) -> Unit) {
        DbTaskManager.getAllObjectsFromDb(ProductFamily) { listener(it) }
    }

    override fun getAllProductsFromDb(listener: (ArrayList<Product>) -> Unit) {
        DbTaskManager.getAllObjectsFromDb(Product) { listener(it) }
    }
}
