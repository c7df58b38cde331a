/*
 * Refreshes payment forms through PaymentFormServiceCsv while a session is open; when logged out,
 * the intent does nothing.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.facturama.PaymentFormServiceCsv;

public class AllPaymentFormUpdateService extends BaseIntentService {

    public AllPaymentFormUpdateService() {
        super("AllPaymentFormUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // Both callbacks of the listener are empty, so this class neither shows nor logs the
            // result, whether the download succeeds or yields an OperationResult error.
            PaymentFormServiceCsv.INSTANCE.updateRemotely(new PaymentFormServiceCsv.OnPaymentFormDownloadedListener() {
                @Override
                public void onPaymentFormDownloaded() {

                }

                @Override
                public void onErrorDownloadingPaymentForm(OperationResult operationResult) {

                }
            });
        }
    }
}
