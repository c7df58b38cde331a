/*
 * With a session open, starts an asset model update in AssetModelServiceCsv and forwards the
 * intent's "isRemote" flag; otherwise the intent is ignored.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.assetModule.AssetModelServiceCsv;

public class AssetModelUpdateService extends BaseIntentService {

    public AssetModelUpdateService() {
        super("AssetModelUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SessionService.isSessionOpen()) {
            AssetModelServiceCsv.INSTANCE.updateRemotely(
                intent.getExtras().getBoolean("isRemote"),
                new AssetModelServiceCsv.OnAssetModelDownloadedListener() {

                    // Both callbacks are empty, so neither outcome is handled here.
                    @Override
                    public void onAssetModelsDownloaded() {

                    }

                    @Override
                    public void onErrorDownloadingAssetModels(OperationResult operationResult) {

                    }
                }
            );
        }


    }
}
