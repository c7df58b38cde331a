/*
 * Refreshes payment methods through PaymentMethodServiceCsv while a session is open; otherwise it
 * does nothing.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.facturama.PaymentMethodServiceCsv;

public class AllPaymentMethodUpdateService extends BaseIntentService {

    public AllPaymentMethodUpdateService() {
        // This string only names the IntentService worker thread, so it does not change which work
        // runs.
        super("AllPaymentFormUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // The success and failure callbacks are empty, so the OperationResult of a failed
            // download is dropped here.
            PaymentMethodServiceCsv.INSTANCE.updateRemotely(new PaymentMethodServiceCsv.OnPaymentMethodDownloadedListener() {
                @Override
                public void onPaymentMethodDownloaded() {

                }

                @Override
                public void onErrorDownloadingPaymentMethod(OperationResult operationResult) {

                }
            });
        }
    }
}
