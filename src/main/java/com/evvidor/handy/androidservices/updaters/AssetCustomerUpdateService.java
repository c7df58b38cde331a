/*
 * Updates asset customers through AssetCustomerServiceCsv when a session is open, forwarding the
 * intent's "isRemote" extra as the first argument.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.assetModule.AssetCustomerServiceCsv;

public class AssetCustomerUpdateService extends BaseIntentService {


    public AssetCustomerUpdateService() {
        super("AssetCustomerUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SessionService.isSessionOpen()) {
            AssetCustomerServiceCsv.INSTANCE.updateRemotely(
                intent.getExtras().getBoolean("isRemote"),
                new AssetCustomerServiceCsv.OnAssetCustomerDownloadedListener() {

                    // Both callbacks are empty, so results are not acted on in this service.
                    @Override
                    public void onAssetsCustomerDownloaded() {

                    }

                    @Override
                    public void onErrorDownloadingAssetCustomers(OperationResult operationResult) {

                    }
                }
            );
        }
    }
}
