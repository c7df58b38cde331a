package com.valnetia.sdk.models;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.valnetia.sdk.aws.RoamClient;
import com.valnetia.sdk.callback.RoamCallback;
import com.valnetia.sdk.offline.db.LocationDatabase;
import com.valnetia.sdk.service.RoamLocationService;
import com.valnetia.sdk.storage.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed success body of the locations API, and what the SDK does with a user body.
 *
 * A user body is a JSON object: "user_id" (required), and optionally "description", "metadata",
 * "device_id", "account_id", "project_id", "auth_secret", "tracking_schedule" and the boolean
 * settings "location_tracking", "pub_sub", "location_listener", "event_listener",
 * "location_events", "geofence_events", "trips_events" and "nearby_events".
 */
public class ApiResponse {

    static final String SDK_VERSION = "1.0";

    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public String getToken() {
        return data.optString("token", null);
    }

    /**
     * Value of the SDK header sent with every request.
     */
    public static String getSdkHeader() {
        return "roam-android/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Makes the returned user the current one: stores its identity and settings, then connects
     * the MQTT client under it.
     */
    public static void saveUser(Context context, PreferenceStore preferences, ApiResponse response) throws JSONException {
        JSONObject user = response.getData();
        preferences.setUserId(user.getString("user_id"));
        String deviceId = user.optString("device_id", "");
        preferences.setDeviceId(TextUtils.isEmpty(deviceId) ? preferences.getClientId() : deviceId);
        preferences.setAccountId(user.optString("account_id", ""));
        preferences.setProjectId(user.optString("project_id", ""));
        preferences.setAuthSecret(user.optString("auth_secret", ""));
        updateUser(preferences, response);
        RoamClient.getInstance(context).connect();
    }

    /**
     * Applies the settings found in a user body; keys that are absent leave their setting as it
     * is.
     */
    public static void updateUser(PreferenceStore preferences, ApiResponse response) {
        JSONObject user = response.getData();
        if (user.has("description")) {
            preferences.setUserDescription(user.optString("description"));
        }
        JSONObject metadata = user.optJSONObject("metadata");
        if (metadata != null && !metadata.toString().equals(preferences.getMetadata())) {
            preferences.setMetadata(metadata.toString());
            preferences.setUpdatedMetadata(metadata.toString());
        }
        if (user.has("tracking_schedule")) {
            preferences.setTrackingSchedule(user.optString("tracking_schedule"));
        }
        if (user.has("location_tracking")) {
            preferences.setLocationTracking(user.optBoolean("location_tracking"));
        }
        if (user.has("pub_sub")) {
            preferences.setPubSub(user.optBoolean("pub_sub"));
        }
        if (user.has("location_listener")) {
            preferences.setLocationListener(user.optBoolean("location_listener"));
        }
        if (user.has("event_listener")) {
            preferences.setEventListener(user.optBoolean("event_listener"));
        }
        if (user.has("location_events")) {
            preferences.setLocationEvents(user.optBoolean("location_events"));
        }
        if (user.has("geofence_events")) {
            preferences.setGeofenceEvents(user.optBoolean("geofence_events"));
        }
        if (user.has("trips_events")) {
            preferences.setTripsEvents(user.optBoolean("trips_events"));
        }
        if (user.has("nearby_events")) {
            preferences.setNearbyEvents(user.optBoolean("nearby_events"));
        }
    }

    public static void deliverUser(ApiResponse response, RoamCallback callback) throws JSONException {
        callback.onSuccess(new RoamUser(response.getData().getString("user_id")));
    }

    /**
     * Logs the user out on the device: tracking stops, the MQTT client disconnects, queued
     * locations are dropped and the user is forgotten. The publishable key, the token and the
     * host settings stay.
     */
    public static void clearUserData(Context context, PreferenceStore preferences) {
        RoamClient.getInstance(context).disconnect();
        preferences.resetTrackingMode();
        preferences.resetTrackingState();
        preferences.setPublishActive(false);
        context.stopService(new Intent(context, RoamLocationService.class));
        LocationDatabase.getInstance(context).clearAll();
        preferences.clearUser();
    }

    /**
     * Returns the SDK to its state before authentication: the user is logged out on the device
     * and the token is dropped, so the next call authenticates again.
     */
    public static void initialize(Context context, PreferenceStore preferences) {
        clearUserData(context, preferences);
        preferences.setAccessToken(null);
    }
}
