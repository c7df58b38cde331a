/*
 * While a session is open, refreshes the visit schedule with VisitScheduleService.updateRemotely;
 * without a session the intent is dropped.
 */
package com.evvidor.handy.androidservices.updaters;

import android.content.Intent;

import com.evvidor.handy.androidservices.BaseIntentService;
import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.VisitScheduleService;

public class CalendarEventUpdateService extends BaseIntentService {

    public CalendarEventUpdateService() {
        super("CalendarEventUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (SessionService.isSessionOpen()) {
            // The intent's contents are not read, so every request triggers the same refresh.
            VisitScheduleService.updateRemotely();
        }
    }
}
