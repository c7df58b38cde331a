/*
 * On every broadcast it receives, asks UploaderService to upload secondary data with a null
 * argument, but only while SessionService reports an open session; otherwise it does nothing.
 */
package com.evvidor.handy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvidor.handy.services.SessionService;
import com.evvidor.handy.services.UploaderService;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SessionService.isSessionOpen()) {
            UploaderService.INSTANCE.uploadSecondaryData(null);
        }
    }
}
