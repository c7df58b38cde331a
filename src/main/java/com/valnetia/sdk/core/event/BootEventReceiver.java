package com.valnetia.sdk.core.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.valnetia.sdk.tracking.GeofenceManager;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.utils.ProvidersReceiver;

/**
 * Receives the stop geofence's transitions, location provider changes and the end of boot, after
 * which tracking that was on is started again.
 */
public class BootEventReceiver extends BroadcastReceiver {

    static final String ACTION_GEOFENCE = "dev.roam.sdk.RoamReceiver.GEOFENCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            switch (intent.getAction()) {
                case ACTION_GEOFENCE:
                    GeofenceManager.getInstance(context).onGeofenceEvent(intent);
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                    new LocationManager2(context).startServiceIfNeeded();
                    break;
                default:
                    new ProvidersReceiver().onReceive(context, intent);
                    break;
            }
        } catch (Exception e) {
            LogInstrumentation.e("BootEventReceiver", "Failed to handle " + intent.getAction(), e);
        }
    }
}
