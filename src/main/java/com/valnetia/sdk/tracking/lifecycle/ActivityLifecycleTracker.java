package com.valnetia.sdk.tracking.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.tracking.LocationManager2;

/**
 * Follows whether the app is in the foreground (at least one started activity) and re-applies
 * tracking on every change, so the foreground-only and background-only app states take effect.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final Context context;
    private final PreferenceStore preferences;
    private final LocationManager2 locationManager;
    private int startedActivities;

    public ActivityLifecycleTracker(Context context, PreferenceStore preferences, LocationManager2 locationManager) {
        this.context = context;
        this.preferences = preferences;
        this.locationManager = locationManager;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            onAppStateChanged(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            onAppStateChanged(false);
        }
    }

    private void onAppStateChanged(boolean foreground) {
        preferences.setAppInForeground(foreground);
        try {
            locationManager.updateTracking();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
