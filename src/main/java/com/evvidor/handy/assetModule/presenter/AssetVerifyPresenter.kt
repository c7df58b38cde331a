/*
 * Connects the asset verification view to its Db and Api sources. Loading by id shows the asset
 * once the Db callback fires. Saving builds an AssetComment and reports the outcome of the remote
 * send to the view.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.AssetComment

class AssetVerifyPresenter(private val assetVerifyView: AssetVerifyContract.View,
                           private val assetVerifyDb: AssetVerifyContract.Db,
                           private val assetVerifyApi: AssetVerifyContract.Api) : AssetVerifyContract.Presenter {

    override fun getAssetFromId(assetId: Long) {
        assetVerifyDb.getAssetFromId(assetId) { asset ->
            assetVerifyView.displayAsset(asset)
        }
    }

    override fun saveAssetComment(assetId: Long, customerId: Long, comment: String, status: String, pictureId: Long?) {
        val assetComment = AssetComment(assetId, customerId, comment, status)

        // The first lambda is the success callback and the second receives the error message; both
        // go straight to the view.
        assetVerifyApi.sendAssetCommentRemotely(assetComment, pictureId, {
            assetVerifyView.finishedSendComment()
        }, { message ->
            assetVerifyView.errorSendComment(message)
        })
    }
}
