package com.valnetia.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.valnetia.sdk.tracking.LocationManager2;

/**
 * Follows location provider changes: the GPS state is recorded (and sent once when it goes off),
 * and the location service is started again when location comes back on.
 */
public class ProvidersReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        try {
            LocationManager2 locationManager = new LocationManager2(context);
            locationManager.checkGpsState();
            if (LocationUtils.isLocationEnabled(context)) {
                locationManager.startServiceIfNeeded();
            }
        } catch (Exception ignored) {
        }
    }
}
