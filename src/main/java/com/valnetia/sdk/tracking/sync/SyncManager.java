package com.valnetia.sdk.tracking.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.utils.LocationUtils;

/**
 * Motion detection without geofences. Every minute while started it compares the device's last
 * known position with the last handled fix: a stationary user who has moved more than 100 m is
 * reported as moving, and a moving user whose last fix is older than the stationary duration is
 * reported as still. Reports go out as the "com.valnetia.android.ACTIVITY" broadcast the location
 * service listens to.
 */
public final class SyncManager {

    static final long CHECK_INTERVAL_MS = 60000L;
    static final float MOVED_METERS = 100f;

    private static SyncManager instance;

    private final Context context;
    private final PreferenceStore settings;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkMotion();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private SyncManager(Context context) {
        this.context = context.getApplicationContext();
        this.settings = PreferenceStore.getInstance(context);
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    public void start() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(check);
    }

    @SuppressLint("MissingPermission")
    void checkMotion() {
        if (!LocationUtils.hasLocationPermission(context)) {
            return;
        }
        Location last = settings.getLastLocation();
        if (last.getTime() == 0) {
            return;
        }
        if (settings.isStationary()) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location current = null;
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (current == null || known.getTime() > current.getTime())) {
                    current = known;
                }
            }
            if (current != null && current.distanceTo(last) > MOVED_METERS) {
                sendActivity(0, 100);
            }
        } else if (settings.getStopDelay() > 0
                && System.currentTimeMillis() - last.getTime() > settings.getStopDelay() * 1000L) {
            sendActivity(100, 0);
        }
    }

    private void sendActivity(int still, int moving) {
        Intent intent = new Intent("com.valnetia.android.ACTIVITY");
        intent.setPackage(context.getPackageName());
        intent.putExtra("STILL", still);
        intent.putExtra("MOVING", moving);
        // Below Android 13 the location service takes this broadcast from the local broadcast
        // manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
