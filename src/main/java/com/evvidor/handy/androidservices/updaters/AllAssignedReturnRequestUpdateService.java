/*
 * Refreshes return requests from the server through ReturnRequestService.updateRemotely, but only
 * while a session is open; otherwise the intent is ignored and nothing is logged.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.ReturnRequestService;
import com.evvidor.handy.services.SessionService;

public class AllAssignedReturnRequestUpdateService extends BaseIntentService {


    public AllAssignedReturnRequestUpdateService() {
        // The name only labels the worker thread.
        super("AllAssignedReturnRequestUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            ReturnRequestService.updateRemotely();
        }
    }
}
