/*
 * Runs location tracking as a started service: onCreate builds and starts a LocationManager2, then
 * a LocationTracker, and onDestroy stops them; binding returns null.
 */
package com.valnetia.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.utils.LocationTracker;
import com.valnetia.sdk.tracking.LocationManager2;

public class RoamService extends Service {

    private LocationTracker locationTracker;
    private LocationManager2 sessionManager;

    public RoamService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An SdkException here is swallowed; e.g. if LocationManager2 fails to construct, neither
        // object is started.
        try {
            locationTracker = new LocationTracker(this);
            sessionManager = new LocationManager2(this);
            sessionManager.start();
            locationTracker.start();
        } catch (SdkException e) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The null checks cover fields left unset when onCreate threw early.
            if (locationTracker != null)
                locationTracker.stop();
            if (sessionManager != null)
                sessionManager.stop();
        } catch (SdkException e) {/*Do Nothing*/}
    }
}
