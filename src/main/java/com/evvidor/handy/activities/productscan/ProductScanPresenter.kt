/*
 * Sends a scan to the data source and, when its listener fires, picks exactly one view outcome: no
 * product, a disabled product when only enabled ones are wanted, or the found item.
 */
package com.evvidor.handy.activities.productscan

class ProductScanPresenter(
    private val scanView: ProductScanContract.View,
    private val scanDb: ProductScanContract.Db
) : ProductScanContract.Presenter{
    override fun getItemByCodeOrBarcode(scannedResult: String, customerId: Long, customerFatherId: Long, priceListId: Long, enabledOnly: Boolean) {
        scanDb.getProductByCodeOrBarcode(scannedResult, customerId, customerFatherId, priceListId){ item ->
            if(item == null){
                scanView.invalidItem()
            } else if(enabledOnly && !item.enabled){
                scanView.itemDisabledFound()
            } else {
                scanView.itemFound(item)
            }
        }
    }
}
