package com.valnetia.sdk.tracking2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.tracking.LocationManager2;

/**
 * Stop detection. With a distance filter a user who stands still sends no more fixes, so every
 * handled fix re-arms a timer (reset); when no fix arrives for the stationary duration, a stop
 * is reported with a fresh fix. A fix with zero speed schedules the stop as well, and a moving
 * fix cancels a scheduled one.
 */
public final class TrackingController {

    private static TrackingController instance;

    private final Context context;
    private final PreferenceStore settings;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            trigger(1);
        }
    };

    private TrackingController(Context context) {
        this.context = context.getApplicationContext();
        this.settings = PreferenceStore.getInstance(context);
    }

    public static synchronized TrackingController getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingController(context);
        }
        return instance;
    }

    /**
     * Reports a stop after the delay in seconds, unless one is already pending.
     */
    public void scheduleStop(int delaySeconds) {
        if (settings.isPendingStop()) {
            return;
        }
        settings.setPendingStop(true);
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, delaySeconds * 1000L);
    }

    public void cancelStop() {
        handler.removeCallbacks(stopRunnable);
        settings.setPendingStop(false);
    }

    /**
     * Restarts the stationary timer while tracking is on; otherwise only clears it.
     */
    public void reset() {
        handler.removeCallbacks(stopRunnable);
        if (settings.isTracking() && settings.getStopDelay() > 0) {
            handler.postDelayed(stopRunnable, settings.getStopDelay() * 1000L);
        }
    }

    /**
     * Reports a stop now: each of the count requests fetches a fix that LocationManager2 sends as
     * a stop location.
     */
    public void trigger(int count) {
        for (int i = 0; i < count; i++) {
            try {
                new LocationManager2(context).requestLocation(ActivityUtils.DEFAULT_INTERVAL, null);
            } catch (Exception ignored) {
            }
        }
    }
}
