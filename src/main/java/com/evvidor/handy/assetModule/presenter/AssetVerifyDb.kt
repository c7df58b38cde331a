/*
 * Adapts DbTaskManager's asset lookups by id, serial number and bar code to the Db contract, and
 * passes each result to the caller's listener.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.db.DbTaskManager

class AssetVerifyDb : AssetVerifyContract.Db {

    override fun getAssetFromId(assetId: Long, listener: (Asset) -> Unit) {
        // If DbTaskManager delivers null, the !! throws inside the callback, so the listener only
        // ever receives a non-null Asset.
        DbTaskManager.getAssetById(assetId) { listener(it!!) }
    }

    override fun getAssetFromSerialNumber(serial: String, listener: (Asset) -> Unit) {
        DbTaskManager.getAssetBySerialNumber(serial) { listener(it!!) }
    }

    override fun getAssetFromBarCode(barcode: String, listener: (Asset) -> Unit) {
        DbTaskManager.getAssetByBarCode(barcode) { listener(it!!) }
    }
}
