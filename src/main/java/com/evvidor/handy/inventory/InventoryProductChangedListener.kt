package com.evvidor.handy.inventory

import com.evvidor.handy.product.model.ProductItemList

/**
 * Taps on a product row of the inventory list; the row's product is passed to each one.
 */
interface InventoryProductChangedListener {
    fun showProductDetails(productItemList: ProductItemList)
    fun addQuantity(productItemList: ProductItemList)
    fun subtractQuantity(productItemList: ProductItemList)
    fun setQuantity(productItemList: ProductItemList)
}
