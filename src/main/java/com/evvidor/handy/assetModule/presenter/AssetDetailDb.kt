/*
 * Fulfils the detail Db role by asking DbTaskManager for the asset and passing it to the listener.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.db.DbTaskManager

class AssetDetailDb : AssetDetailContract.Db {

    override fun getAssetFromId(assetId: Long, listener: (Asset) -> Unit) {
        DbTaskManager.getAssetById(assetId) { listener(it!!) }
    }

}
