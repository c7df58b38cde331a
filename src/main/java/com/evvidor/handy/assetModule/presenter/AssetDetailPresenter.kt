/*
 * Looks up an asset through the Db role and then hands the result to the View. The View is called
 * only from inside the Db callback.
 */
package com.evvidor.handy.assetModule.presenter

class AssetDetailPresenter(
        private val assetDetailView: AssetDetailContract.View,
        private val assetDetailDb: AssetDetailContract.Db
) : AssetDetailContract.Presenter {

    override fun getAssetFromId(assetId: Long) {
        assetDetailDb.getAssetFromId(assetId) { asset ->
            assetDetailView.displayAsset(asset)
        }
    }

}
