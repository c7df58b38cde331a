/*
 * Contract for scanned-code lookup: the presenter queries the Db, whose listener returns an asset
 * or null, and the View shows the outcome.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset

class AssetScanContract {
    interface View {
        fun itemFound(item: Asset)
        fun invalidItem()
    }

    interface Presenter {
        fun getItemBySerialOrBarcode(scannedResult: String, customerId: Long)
    }

    interface Db {
        fun getItemBySerialOrBarcode(scannedResult: String, listener: (asset: Asset?) -> Unit)
    }
}
