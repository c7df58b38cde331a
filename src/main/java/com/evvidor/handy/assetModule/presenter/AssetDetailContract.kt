/*
 * Declares the View, Presenter and Db roles for showing one asset by id, plus an empty Api.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset

interface AssetDetailContract{
    interface View {
        fun displayAsset(asset: Asset)
    }

    interface Presenter {
        fun getAssetFromId(assetId: Long)
    }

    interface Db {
        fun getAssetFromId(assetId: Long, listener: (Asset) -> Unit)
    }

    interface Api
}
