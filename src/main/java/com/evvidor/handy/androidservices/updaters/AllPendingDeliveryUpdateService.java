/*
 * With an open session, asks DeliveryService to update the pending delivery balance remotely; with
 * no session, nothing happens.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.delivery.DeliveryService;

public class AllPendingDeliveryUpdateService extends BaseIntentService {


    public AllPendingDeliveryUpdateService() {
        super("AllPendingDeliveryUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        if (SessionService.isSessionOpen()) {
            // There is no result or exception handling here, so any exception propagates out of
            // onHandleIntent.
            DeliveryService.updateRemotelyPendingDeliveryBalance();
        }
    }
}
