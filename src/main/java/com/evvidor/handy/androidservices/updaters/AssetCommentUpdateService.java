/*
 * With a session open, asks AssetCommentServiceCsv to update asset comments, passing the boolean
 * "isRemote" extra from the intent.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv;

public class AssetCommentUpdateService extends BaseIntentService {


    public AssetCommentUpdateService() {
        super("AssetCommentUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SessionService.isSessionOpen()) {
            AssetCommentServiceCsv.INSTANCE.updateRemotely(
                intent.getExtras().getBoolean("isRemote"),
                new AssetCommentServiceCsv.OnAssetCommentDownloadedListener() {
                    // Both callbacks are empty, so outcomes are not acted on.
                    @Override
                    public void onAssetsCommentDownloaded() {

                    }

                    @Override
                    public void onErrorDownloadingAssetComments(OperationResult operationResult) {

                    }
                }
            );
        }
    }
}
