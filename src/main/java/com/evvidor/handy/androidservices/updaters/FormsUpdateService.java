/*
 * When a session is open, calls FormBuilderService.updateRemotely; without one the intent is
 * ignored.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.FormBuilderService;
import com.evvidor.handy.services.SessionService;

public class FormsUpdateService extends BaseIntentService {

    public FormsUpdateService() {
        super("FormsUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // Unlike AllFormsUpdateService, no form id is passed, and the intent's contents are
            // unused.
            FormBuilderService.updateRemotely();
        }
    }
}
