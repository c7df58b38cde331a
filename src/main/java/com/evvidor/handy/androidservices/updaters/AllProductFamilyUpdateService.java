/*
 * Downloads product families through ProductFamilyServiceCsv when a session is open, and otherwise
 * ignores the intent.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.ProductFamilyServiceCsv;
import com.evvidor.handy.services.SessionService;

public class AllProductFamilyUpdateService extends BaseIntentService {


    public AllProductFamilyUpdateService() {
        super("AllProductFamilyUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // The anonymous listener satisfies the signature of updateRemotely. Its
            // download-finished and error callbacks are both empty, so this service reports
            // nothing and discards the OperationResult passed on failure.
            ProductFamilyServiceCsv.INSTANCE.updateRemotely(new ProductFamilyServiceCsv.OnProductFamiliesDownloadedListener() {

                @Override
                public void onProductFamiliesDownloaded() {

                }

                @Override
                public void onErrorDownloadingProductFamilies(OperationResult operationResult) {

                }

            });
        }
    }
}
