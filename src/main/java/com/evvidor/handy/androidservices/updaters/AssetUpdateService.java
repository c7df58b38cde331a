/*
 * Triggers an asset update in AssetServiceCsv while a session is open, passing along the
 * "isRemote" boolean read from the intent extras.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.assetModule.AssetServiceCsv;

public class AssetUpdateService extends BaseIntentService {


    public AssetUpdateService() {
        super("AssetUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SessionService.isSessionOpen()) {
            AssetServiceCsv.INSTANCE.updateRemotely(
                intent.getExtras().getBoolean("isRemote"),
                new AssetServiceCsv.OnAssetDownloadedListener() {
                    // Both callbacks are empty.
                    @Override
                    public void onAssetsDownloaded() {

                    }

                    @Override
                    public void onErrorDownloadingAssets(OperationResult operationResult) {

                    }
                }
            );
        }
    }
}
