/*
 * With an open session, calls UserService.uploadDB; with none, the intent is ignored.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.UserService;

public class UploadUserDbService extends BaseIntentService {

    public UploadUserDbService() {
        // This name only labels the worker thread, and it differs from the class name.
        super("UploadUserDb");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            UserService.uploadDB();
        }
    }
}
