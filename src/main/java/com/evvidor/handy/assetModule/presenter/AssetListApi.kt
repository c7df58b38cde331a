/*
 * Adapts four CSV download services to the list contract's callback style. Each update method
 * gives its service an anonymous listener that forwards success to onFinished and forwards failure
 * to onError. The class holds no state, so the four updates may be started in any order. When and
 * on which thread the callbacks fire is decided by the services.
 */
package com.evvidor.handy.assetModule.presenter

import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv
import com.evvidor.handy.services.assetModule.AssetCustomerServiceCsv
import com.evvidor.handy.services.assetModule.AssetModelServiceCsv
import com.evvidor.handy.services.assetModule.AssetServiceCsv

class AssetListApi : AssetListContract.Api {

    // region **** public methods ****
    override fun updateAssetModelsRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        AssetModelServiceCsv.updateRemotely(object : AssetModelServiceCsv.OnAssetModelDownloadedListener {
            override fun onAssetModelsDownloaded() {
                onFinished()
            }

            // Only the message text is passed on; the rest of the OperationResult stays here.
            override fun onErrorDownloadingAssetModels(operationResult: OperationResult) {
                onError(operationResult.message)
            }
        })
    }

    /**
     * Follows the same success and error mapping as the model update, but against AssetServiceCsv.
     */
    override fun updateAssetsRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        AssetServiceCsv.updateRemotely(object : AssetServiceCsv.OnAssetDownloadedListener {
            override fun onAssetsDownloaded() {
                onFinished()
            }

            override fun onErrorDownloadingAssets(operationResult: OperationResult) {
                onError(operationResult.message)
            }
        })
    }

    /**
     * The listener callback names differ from the other services, but the mapping is the same.
     */
    override fun updateAssetCommentsRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        AssetCommentServiceCsv.updateRemotely(object : AssetCommentServiceCsv.OnAssetCommentDownloadedListener {
            override fun onAssetsCommentDownloaded() {
                onFinished()
            }

            override fun onErrorDownloadingAssetComments(operationResult: OperationResult) {
                onError(operationResult.message)
            }
        })
    }

    /**
     * Customer assignments use the same two-callback pattern as the other three updates.
     */
    override fun updateAssetCustomersRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        AssetCustomerServiceCsv.updateRemotely(object : AssetCustomerServiceCsv.OnAssetCustomerDownloadedListener {
            override fun onAssetsCustomerDownloaded() {
                onFinished()
            }

            override fun onErrorDownloadingAssetCustomers(operationResult: OperationResult) {
                onError(operationResult.message)
            }
        })
    }
    // endregion
}
