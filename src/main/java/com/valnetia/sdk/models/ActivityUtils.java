package com.valnetia.sdk.models;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.storage.PreferenceStore;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rules shared by the trackers: motion types, ids, distance filters, the geofence delay and when
 * tracking is allowed.
 */
public final class ActivityUtils {

    public enum ActivityType {
        MOVING,
        STOP
    }

    /**
     * Seconds a single location request waits for a fix.
     */
    public static final int DEFAULT_INTERVAL = 30;

    /**
     * Delay in milliseconds before the next single location request starts; used once, then
     * cleared by the request.
     */
    public static int delayMillis = 0;

    /**
     * Last recorded location of each trip, by trip id, so route distances need no database read.
     * Cleared when the location service stops.
     */
    public static final Map<String, Location> locationCache = new ConcurrentHashMap<>();

    private ActivityUtils() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String generateLocationId() {
        return UUID.randomUUID().toString();
    }

    public static String generateTripId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Metres per second to kilometres per hour.
     */
    public static double convertSpeed(float metersPerSecond) {
        return metersPerSecond * 3.6;
    }

    public static String getCampaignId(Intent intent) {
        return intent == null ? null : intent.getStringExtra("cid");
    }

    /**
     * Name of a stored tracking mode for payloads: "active", "balanced", "custom" or "none".
     */
    public static String describe(int trackingMode) {
        for (RoamTrackingMode.TrackingOptions option : RoamTrackingMode.TrackingOptions.values()) {
            if (option.getValue() == trackingMode) {
                return option.toString().toLowerCase(Locale.ROOT);
            }
        }
        return "none";
    }

    /**
     * Distance filter in metres for a speed in km/h: the base filter up to 20 km/h, twice it up to
     * 80 km/h and four times it above. The base is the custom tracking distance when one is
     * configured, otherwise the tracking mode's filter.
     */
    public static int getDefaultDistanceFilter(PreferenceStore settings, long speed) {
        int base = settings.isCustomTrackingEnabled() && settings.getTrackingDistance() > 0
                ? settings.getTrackingDistance() : settings.getDistanceFilter();
        if (speed < 20) {
            return base;
        } else if (speed < 80) {
            return base * 2;
        }
        return base * 4;
    }

    public static int getDistanceFilter(PreferenceStore settings, Location location, int speed) {
        return getDefaultDistanceFilter(settings, speed);
    }

    /**
     * Accuracy in metres a fix must reach to pass the location filter.
     */
    public static float getDesiredAccuracy(PreferenceStore settings) {
        return settings.getAccuracyThreshold();
    }

    /**
     * Loitering delay in seconds of the stop geofence: the time to travel the distance filter at
     * the speed in km/h, kept between 30 and 300 seconds; 300 when standing still.
     */
    public static int getGeofenceInterval(int distanceFilter, int speed) {
        if (speed <= 0) {
            return 300;
        }
        int seconds = (int) (distanceFilter / (speed / 3.6));
        return Math.max(30, Math.min(300, seconds));
    }

    /**
     * Tracking runs when the app state allows it (always, or only in the foreground or the
     * background) and the time of day is inside the schedule "HH:mm-HH:mm", which may wrap past
     * midnight. An empty or unreadable schedule allows any time.
     */
    public static boolean isTrackingAllowed(String schedule, PreferenceStore settings) {
        RoamTrackingMode.AppState state = settings.getAppState();
        if (state == RoamTrackingMode.AppState.FOREGROUND && !settings.isAppInForeground()) {
            return false;
        }
        if (state == RoamTrackingMode.AppState.BACKGROUND && settings.isAppInForeground()) {
            return false;
        }
        if (TextUtils.isEmpty(schedule)) {
            return true;
        }
        try {
            String[] window = schedule.split("-");
            int start = minutes(window[0]);
            int end = minutes(window[1]);
            Calendar now = Calendar.getInstance();
            int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            return start <= end ? current >= start && current < end : current >= start || current < end;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
