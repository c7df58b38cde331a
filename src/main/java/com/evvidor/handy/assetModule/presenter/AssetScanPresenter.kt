/*
 * Looks up a scanned serial or barcode and tells the view whether a matching asset was found; a
 * null result is reported as an invalid item.
 */
package com.evvidor.handy.assetModule.presenter

class AssetScanPresenter(private val scanView: AssetScanContract.View, private val scanDb: AssetScanContract.Db) : AssetScanContract.Presenter {
    override fun getItemBySerialOrBarcode(scannedResult: String, customerId: Long) {
        scanDb.getItemBySerialOrBarcode(scannedResult, listener = {
            if (it == null)
                scanView.invalidItem()
            else scanView.itemFound(it)
        })
    }
}
