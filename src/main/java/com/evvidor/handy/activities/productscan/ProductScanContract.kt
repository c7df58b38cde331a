/*
 * Declares the three roles of the product scan screen: a data source that looks up a product by a
 * scanned code, a presenter that judges the result, and a view that reports it.
 */
package com.evvidor.handy.activities.productscan

import com.evvidor.handy.product.model.ProductItemList

class ProductScanContract {

    interface Db{
        /**
         * The presenter reads a null result given to the listener as no matching product.
         */
        fun getProductByCodeOrBarcode(
            scannedResult: String,
            customerId: Long,
            customerFatherId: Long,
            priceListId: Long,
            listener: (ProductItemList?) -> Unit
        )
    }

    interface Presenter{
        fun getItemByCodeOrBarcode(scannedResult: String, customerId: Long, customerFatherId: Long,  priceListId: Long, enabledOnly: Boolean)
    }

    interface View{
        fun invalidItem()
        fun itemDisabledFound()
        fun itemFound(item: ProductItemList)
    }
}
