/*
 * Sends an asset comment, with an optional picture id, through AssetCommentServiceCsv and adapts
 * its listener interface to the plain onFinished and onError callbacks.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv

class AssetVerifyApi : AssetVerifyContract.Api {
    override fun sendAssetCommentRemotely(assetComment: AssetComment, pictureId: Long?, onFinished: () -> Unit, onError: (String) -> Unit) {
        AssetCommentServiceCsv.sendRemotelyComment(assetComment, pictureId, object : AssetCommentServiceCsv.OnAssetCommentListener {
            override fun onAssetCommentSend() {
                onFinished()
            }

            override fun onErrorSendingAssetComment(operationResult: OperationResult) {
                // onError is called only when the result carries a non-null message; otherwise the
                // failure produces no callback.
                operationResult?.message?.let {
                    onError(it)
                }
            }
        })
    }
}
