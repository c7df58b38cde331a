package com.valnetia.sdk.tracking2;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.models.RoamError;

/**
 * Accuracy runner for Roam.getCurrentLocation: for the given number of seconds it collects high
 * accuracy fixes, then broadcasts the most accurate one to the app's RoamReceiver as the current
 * location ("com.valnetia.current.LOCATION"). With no fix in that time nothing is sent.
 */
public class LocationBatchSender implements LocationListener2 {

    private final Context context;
    private final int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BatchLocationRequest request;
    private Location best;

    public LocationBatchSender(Context context, int seconds) {
        this.context = context;
        this.seconds = seconds;
    }

    public void start() {
        request = new BatchLocationRequest(context, this, 1);
        request.execute(RoamTrackingMode.DesiredAccuracy.HIGH);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, seconds * 1000L);
    }

    private void finish() {
        request.stop();
        if (best == null) {
            ErrorLogger.log("No current location found");
            return;
        }
        Intent intent = new Intent("com.valnetia.android.RECEIVED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("com.valnetia.current.LOCATION", best);
        context.sendBroadcast(intent);
    }

    @Override
    public void onLocationUpdate(Location location, float accuracy) {
        if (best == null || location.getAccuracy() < best.getAccuracy()) {
            best = location;
        }
    }

    @Override
    public void onLocationError(RoamError error) {
        ErrorLogger.logError(error);
    }
}
