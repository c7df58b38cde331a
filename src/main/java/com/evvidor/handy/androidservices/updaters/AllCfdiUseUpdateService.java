/*
 * With a session open, asks CfdiUseServiceCsv to download CFDI uses remotely; without one, the
 * intent does nothing.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.facturama.CfdiUseServiceCsv;

public class AllCfdiUseUpdateService extends BaseIntentService {

    public AllCfdiUseUpdateService() {
        super("AllCfdiUseUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // Both callbacks are empty, so neither a finished download nor the OperationResult of
            // a failed one is acted on in this service.
            CfdiUseServiceCsv.INSTANCE.updateRemotely(new CfdiUseServiceCsv.OnCfdiUseDownloadedListener() {
                @Override
                public void onCfdiUseDownloaded() {

                }

                @Override
                public void onErrorDownloadingCfdiUse(OperationResult operationResult) {

                }
            });
        }
    }
}
