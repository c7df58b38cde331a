/*
 * Refreshes taxes through TaxServiceCsv while a session is open; otherwise the intent does
 * nothing.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.product.TaxServiceCsv;

public class AllTaxesUpdateService extends BaseIntentService {


    public AllTaxesUpdateService() {
        super("AllTaxesUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // Download completion and the OperationResult of an error both land in empty
            // callbacks, so this service neither notifies nor logs the outcome.
            TaxServiceCsv.INSTANCE.updateRemotely(new TaxServiceCsv.OnTaxDownloadedListener() {
                @Override
                public void onTaxDownloaded() {

                }

                @Override
                public void onErrorDownloadingTax(OperationResult operationResult) {

                }
            });
        }
    }
}
