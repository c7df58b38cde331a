/*
 * Downloads fiscal regimens through FiscalRegimenServiceCsv when a session is open, and ignores
 * the intent otherwise.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.facturama.FiscalRegimenServiceCsv;

public class AllFiscalRegimenUpdateService extends BaseIntentService {


    public AllFiscalRegimenUpdateService() {
        super("AllFiscalRegimenUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Checking the session first keeps the download from starting for a logged-out user.
        if (SessionService.isSessionOpen()) {
            // updateRemotely requires the listener, but both of its methods are empty, so neither
            // completion nor an error OperationResult is reported from here.
            FiscalRegimenServiceCsv.INSTANCE.updateRemotely(
                new FiscalRegimenServiceCsv.OnFiscalRegimenDownloadedListener() {
                    @Override
                    public void onFiscalRegimenDownloaded() {

                    }

                    @Override
                    public void onErrorDownloadingFiscalRegimen(OperationResult operationResult) {

                    }
                }
            );
        }
    }
}
