/*
 * Receives sales order changes: a newly added product item, or an edit flagged as promo or not.
 */
package com.evvidor.handy.salesorder

import com.evvidor.handy.salesorder.models.product.ProductItem

interface OnSalesOrderChangedListener {
    fun onProductItemAdded(productItem: ProductItem)
    fun dataChanged(productEditedIsPromo: Boolean)
}
