/*
 * Defines the interfaces for the asset verification screen. The presenter loads an asset by id
 * through Db and shows it on View. It also sends a comment through Api and reports either success
 * or an error message back to View.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetComment

interface AssetVerifyContract {

    interface Presenter {

        fun getAssetFromId(assetId: Long)
        fun saveAssetComment(assetId: Long, customerId: Long, comment: String, status: String, pictureId: Long?)
    }

    interface View {

        fun displayAsset(asset: Asset)

        /**
         * The default empty bodies let views that never send comments leave these callbacks out.
         */
        fun finishedSendComment() {}
        fun errorSendComment(message: String) {}
    }

    interface Db {

        fun getAssetFromId(assetId: Long, listener: (Asset) -> Unit)
        fun getAssetFromSerialNumber(serial: String, listener: (Asset) -> Unit)
        fun getAssetFromBarCode(barcode: String, listener: (Asset) -> Unit)
    }

    interface Api {

        fun sendAssetCommentRemotely(assetComment: AssetComment, pictureId: Long?, onFinished: () -> Unit, onError: (String) -> Unit)
    }
}
