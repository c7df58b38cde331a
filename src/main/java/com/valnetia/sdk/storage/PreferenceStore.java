package com.valnetia.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.valnetia.sdk.NetworkState;
import com.valnetia.sdk.RoamPublish;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.Source;
import com.valnetia.sdk.utils.NetworkUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every setting and piece of state the SDK keeps between calls, in one SharedPreferences file.
 * Nothing is cached in fields, so every instance (and the offline.PreferenceStore subclass) sees
 * the same values.
 *
 * The HTTP base URL (getBaseUrl) and the MQTT endpoint (getIotEndpoint) are read on every
 * connection; when set they replace the SDK's default hosts.
 */
public class PreferenceStore {

    static final String FILE_NAME = "com.valnetia.sdk.preferences";

    private static PreferenceStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    protected PreferenceStore(Context context) {
        // Only the application context is kept, since the store outlives any activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    private String getString(String key) {
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void remove(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    // ---- Hosts ----

    /**
     * Base URL of the SDK's HTTP API, such as "http://127.0.0.1:8080". Empty means the default
     * hosts.
     */
    public String getBaseUrl() {
        return getString("base_url");
    }

    public void setBaseUrl(String baseUrl) {
        put("base_url", baseUrl);
    }

    /**
     * MQTT endpoint: a host name, which is reached as wss://host:443/mqtt, or a full server URI
     * such as "tcp://127.0.0.1:1883". Empty means the default host.
     */
    public String getIotEndpoint() {
        return getString("iot_endpoint");
    }

    public void setIotEndpoint(String endpoint) {
        put("iot_endpoint", endpoint);
    }

    // ---- Keys, tokens and identity ----

    /**
     * Stores the publishable key given to Roam.initialize.
     */
    public void setUserKey(String key) {
        put("publishable_key", key);
    }

    public String getPublishKey() {
        return getString("publishable_key");
    }

    public String getPublishableKey() {
        return getPublishKey();
    }

    /**
     * Null until the publishable key has been exchanged for a token.
     */
    public String getAccessToken() {
        return getString("access_token");
    }

    public void setAccessToken(String token) {
        put("access_token", token);
    }

    /**
     * Identifier of this installation, made once and kept, sent as the client id.
     */
    public String getClientId() {
        String clientId = getString("client_id");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            put("client_id", clientId);
        }
        return clientId;
    }

    public String getUserId() {
        return getString("user_id");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    /**
     * The device token set with Roam.setDeviceToken (setUserToken) and returned by
     * Roam.getDeviceToken.
     */
    public String getUniqueId() {
        return getString("user_token");
    }

    public void setUserToken(String token) {
        put("user_token", token);
    }

    public String getDeviceId() {
        return getString("device_id");
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public String getAccountId() {
        return getString("account_id");
    }

    public void setAccountId(String accountId) {
        put("account_id", accountId);
    }

    public String getProjectId() {
        return getString("project_id");
    }

    public void setProjectId(String projectId) {
        put("project_id", projectId);
    }

    /**
     * Secret mixed into the MQTT password hash.
     */
    public String getAuthSecret() {
        return getString("auth_secret");
    }

    public void setAuthSecret(String secret) {
        put("auth_secret", secret);
    }

    public String getUserDescription() {
        return getString("user_description");
    }

    public void setUserDescription(String description) {
        put("user_description", description);
    }

    public String getMetadata() {
        return getString("metadata");
    }

    public void setMetadata(String metadata) {
        put("metadata", metadata);
    }

    /**
     * Metadata changed by a user update and not yet taken by the receiver.
     */
    public String getUpdatedMetadata() {
        return getString("updated_metadata");
    }

    public void setUpdatedMetadata(String metadata) {
        put("updated_metadata", metadata);
        put("metadata_updated", metadata != null);
    }

    public boolean isMetadataUpdated() {
        return prefs.getBoolean("metadata_updated", false);
    }

    public void setMetadataUpdated(boolean updated) {
        put("metadata_updated", updated);
    }

    public void setAppVersion(String version) {
        put("app_version", version);
    }

    public void setDeleted(boolean deleted) {
        put("is_deleted", deleted);
    }

    /**
     * Messages are passed on only while the user exists and the SDK holds a token.
     */
    public boolean isAuthorized() {
        return !prefs.getBoolean("is_deleted", false) && !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Forgets the user and everything learnt about it. The publishable key, the install id and the
     * host settings stay.
     */
    public void clearUser() {
        remove("user_id", "user_token", "device_id", "account_id", "project_id", "auth_secret",
                "user_description", "metadata", "updated_metadata", "metadata_updated", "is_deleted",
                "subscribed_users", "subscribed_trip", "location_subscribed", "events_subscribed",
                "location_count", "location_count_since", "first_location_time");
    }

    /**
     * Values the SDK stores for the host app through RoamController.saveUserSettings.
     */
    public void setShowLogs(boolean showLogs) {
        put("show_logs", showLogs);
    }

    public void setToken(String token) {
        put("saved_token", token);
    }

    public void setSavedUserId(String userId) {
        put("saved_user_id", userId);
    }

    public void setCallbackId(int callbackId) {
        put("callback_id", callbackId);
    }

    public void setLocationId(String locationId) {
        put("location_id", locationId);
    }

    public void setTimeStamp(String timeStamp) {
        put("time_stamp", timeStamp);
    }

    public boolean isLogEnabled() {
        return prefs.getBoolean("show_logs", false);
    }

    // ---- Account and user settings (from the user response and the device shadows) ----

    /**
     * Drops the account settings so values missing from the next shadow fall back to defaults.
     */
    public void clearAccount() {
        remove("location_tracking", "pub_sub");
    }

    public void setLocationTracking(boolean enabled) {
        put("location_tracking", enabled);
    }

    /**
     * Whether the account allows location tracking; allowed until told otherwise.
     */
    public boolean isTrackingEnabled() {
        return prefs.getBoolean("location_tracking", true);
    }

    public void setPubSub(boolean enabled) {
        put("pub_sub", enabled);
    }

    public boolean isPublishAllowed() {
        return prefs.getBoolean("pub_sub", true);
    }

    public void setGeofenceEvents(boolean enabled) {
        put("geofence_events", enabled);
    }

    public void setLocationEvents(boolean enabled) {
        put("location_events", enabled);
    }

    public void setTripsEvents(boolean enabled) {
        put("trips_events", enabled);
    }

    public void setNearbyEvents(boolean enabled) {
        put("nearby_events", enabled);
    }

    /**
     * Nearby events share this user's location with others, so locations go to the user topic.
     */
    public boolean isSharedMode() {
        return prefs.getBoolean("nearby_events", false);
    }

    public void setLocationListener(boolean enabled) {
        put("location_listener", enabled);
    }

    /**
     * Whether locations are passed to the app's receiver.
     */
    public boolean isListenerEnabled() {
        return prefs.getBoolean("location_listener", true);
    }

    public boolean isLocationSubscriptionAllowed() {
        return isListenerEnabled();
    }

    public void setEventListener(boolean enabled) {
        put("event_listener", enabled);
    }

    public boolean isEventsSubscriptionAllowed() {
        return prefs.getBoolean("event_listener", true);
    }

    // ---- Tracking ----

    /**
     * Marks tracking as requested; it stays on until resetTrackingMode.
     */
    public void markTracking() {
        put("tracking", true);
    }

    public boolean isTracking() {
        return prefs.getBoolean("tracking", false);
    }

    public void setTrackingMode(RoamTrackingMode mode) {
        put("tracking_mode", mode.getOptions().getValue());
        put("desired_accuracy", mode.getDesiredAccuracy().toString());
        put("distance_filter", mode.getDistanceFilter());
        put("update_interval", mode.getUpdateInterval());
    }

    /**
     * Ends tracking: the tracking mark and the mode are cleared.
     */
    public void resetTrackingMode() {
        remove("tracking", "tracking_mode", "desired_accuracy", "distance_filter", "update_interval",
                "tracking_without_user", "trip_tracking");
    }

    /**
     * The stored TrackingOptions value, or -1 when no mode is set.
     */
    public int getTrackingMode() {
        return prefs.getInt("tracking_mode", -1);
    }

    public String getDesiredAccuracy() {
        return prefs.getString("desired_accuracy", RoamTrackingMode.DesiredAccuracy.HIGH.toString());
    }

    /**
     * Distance filter of the tracking mode, in metres.
     */
    public int getDistanceFilter() {
        return prefs.getInt("distance_filter", RoamTrackingMode.ACTIVE.getDistanceFilter());
    }

    /**
     * Update interval of the tracking mode, in seconds; 0 means distance based.
     */
    public int getUpdateInterval() {
        return prefs.getInt("update_interval", 0);
    }

    /**
     * The custom minimum interval, in seconds, of interval-based modes.
     */
    public int getMinimumInterval() {
        return getUpdateInterval();
    }

    public void setTrackingWithoutUser(boolean enabled) {
        put("tracking_without_user", enabled);
    }

    /**
     * True while tracking runs for a user: tracking is marked and a user id is stored, or tracking
     * was allowed without a user.
     */
    public boolean isUserIdSet() {
        return isTracking() && (!TextUtils.isEmpty(getUserId())
                || prefs.getBoolean("tracking_without_user", false));
    }

    public void setAppState(RoamTrackingMode.AppState state) {
        put("app_state", state.toString());
    }

    public RoamTrackingMode.AppState getAppState() {
        return RoamTrackingMode.AppState.valueOf(
                prefs.getString("app_state", RoamTrackingMode.AppState.ALWAYS_ON.toString()));
    }

    public void setAppInForeground(boolean foreground) {
        put("app_in_foreground", foreground);
    }

    public boolean isAppInForeground() {
        return prefs.getBoolean("app_in_foreground", false);
    }

    /**
     * "F" while the app is in the foreground, "B" in the background.
     */
    public String getTrackingFlag() {
        return isAppInForeground() ? "F" : "B";
    }

    /**
     * An always-on tracker has to run as a foreground service on systems with background limits.
     */
    public boolean isForegroundServiceEnabled() {
        return getAppState() == RoamTrackingMode.AppState.ALWAYS_ON;
    }

    /**
     * Class name of an app service started together with the location service; empty when none.
     */
    public String getServiceClassName() {
        return prefs.getString("service_class_name", "");
    }

    public void setOfflineTracking(boolean enabled) {
        put("offline_tracking", enabled);
    }

    public boolean isOfflineTracking() {
        return prefs.getBoolean("offline_tracking", false);
    }

    /**
     * Without offline tracking, tracking pauses while the device is offline.
     */
    public boolean isStopWhenOffline() {
        return !isOfflineTracking();
    }

    public void setBackgroundMode(boolean enabled) {
        put("background_mode", enabled);
    }

    public boolean isBackgroundEnabled() {
        return prefs.getBoolean("background_mode", true);
    }

    /**
     * Start times are diagnostics and are recorded only while logging is on.
     */
    public boolean isStartTimeEnabled() {
        return isLogEnabled();
    }

    public void setTrackingStartTime(long time) {
        put("tracking_start_time", time);
    }

    public void setLocationStartTime(long time) {
        put("location_start_time", time);
    }

    public void setPublishStartTime(long time) {
        put("publish_start_time", time);
    }

    public void markLocationTracking() {
        put("location_tracking_running", true);
    }

    public void markPublishTracking() {
        put("publish_tracking_running", true);
    }

    /**
     * Clears the runtime state of the tracker (motion, pending stop, running flags). Whether
     * tracking is requested, and in which mode, stays.
     */
    public void resetTrackingState() {
        remove("stationary", "moving", "pending_stop", "location_service_running",
                "location_tracking_running", "publish_tracking_running", "best_location", "best_accuracy");
    }

    public void setLocationServiceRunning(boolean running) {
        put("location_service_running", running);
    }

    public boolean isLocationServiceRunning() {
        return prefs.getBoolean("location_service_running", false);
    }

    /**
     * Daily tracking window "HH:mm-HH:mm"; empty means any time.
     */
    public String getTrackingSchedule() {
        return prefs.getString("tracking_schedule", "");
    }

    public void setTrackingSchedule(String schedule) {
        put("tracking_schedule", schedule);
    }

    public void setBatteryStatus(long level) {
        put("battery_status", level);
    }

    /**
     * Battery level in percent, as last read by DeviceInfo.refresh.
     */
    public long getBatteryStatus() {
        return prefs.getLong("battery_status", 0L);
    }

    /**
     * The battery level recorded with the tracker's state; stored as a batch location's battery
     * status.
     */
    public long getTrackingState() {
        return getBatteryStatus();
    }

    // ---- Custom tracking configuration ----

    public void setTrackingConfigured(boolean configured) {
        put("tracking_configured", configured);
    }

    public boolean isCustomTrackingEnabled() {
        return prefs.getBoolean("tracking_configured", false);
    }

    public void setTrackingDistance(int distance) {
        put("tracking_distance", distance);
    }

    public int getTrackingDistance() {
        return prefs.getInt("tracking_distance", 0);
    }

    /**
     * Interval in milliseconds; 0 when tracking was never configured.
     */
    public void setTrackingInterval(int interval) {
        put("tracking_interval", interval);
    }

    public int getTrackingInterval() {
        return prefs.getInt("tracking_interval", 0);
    }

    public void setTrackingSource(Source source) {
        put("tracking_source", source.toString());
    }

    public Source getTrackingSource() {
        return Source.valueOf(prefs.getString("tracking_source", Source.ALL.toString()));
    }

    public Source getSource() {
        return getTrackingSource();
    }

    public void setDiscardLocation(boolean discard) {
        put("discard_location", discard);
    }

    public boolean isDiscardLocation() {
        return prefs.getBoolean("discard_location", false);
    }

    /**
     * With discarding on, a check window that found no fix within the threshold reports an error
     * instead of its best fix.
     */
    public boolean isErrorOnImprovedAccuracy() {
        return isDiscardLocation();
    }

    public void resetTrackingConfig() {
        remove("tracking_configured", "tracking_distance", "tracking_interval", "tracking_source",
                "discard_location");
    }

    // ---- Accuracy ----

    public void setAccuracyEngineEnabled(boolean enabled) {
        put("accuracy_engine", enabled);
    }

    public boolean isAccuracyEngineEnabled() {
        return prefs.getBoolean("accuracy_engine", false);
    }

    public void setAccuracyEngineLevel(int level) {
        put("accuracy_engine_level", level);
    }

    /**
     * Accuracy in metres a fix must reach: the accuracy engine level when the engine is on,
     * otherwise 100.
     */
    public int getAccuracyThreshold() {
        int level = prefs.getInt("accuracy_engine_level", 0);
        return isAccuracyEngineEnabled() && level > 0 ? level : 100;
    }

    /**
     * With the accuracy engine on, stale or inaccurate fixes are filtered out.
     */
    public boolean isLocationFilterEnabled() {
        return isAccuracyEngineEnabled();
    }

    /**
     * Length of an accuracy check window in milliseconds.
     */
    public long getAccuracyCheckGapTime() {
        return 10000L;
    }

    public void setAccuracyCheckTime(long time) {
        put("accuracy_check_time", time);
    }

    public long getAccuracyCheckTime() {
        return prefs.getLong("accuracy_check_time", 0L);
    }

    public void setBestLocation(String location) {
        put("best_location", location);
    }

    public String getBestLocation() {
        return getString("best_location");
    }

    public void setBestAccuracy(String accuracy) {
        put("best_accuracy", accuracy);
    }

    public String getBestAccuracy() {
        return getString("best_accuracy");
    }

    public void clearBestLocation() {
        remove("best_location", "best_accuracy");
    }

    /**
     * Stationary duration in seconds: how long a user stands still before a stop is reported.
     */
    public void setAccuracyLevel(int seconds) {
        put("stationary_duration", seconds);
    }

    public int getStopDelay() {
        return prefs.getInt("stationary_duration", 0);
    }

    /**
     * The geofence around a stopped user fires its dwell after the stationary duration.
     */
    public int getGeofenceDelay() {
        return getStopDelay();
    }

    /**
     * A pending stop can be cancelled while one is scheduled.
     */
    public boolean isCancelStopEnabled() {
        return isPendingStop();
    }

    public void setCompassEnabled(boolean enabled) {
        put("compass", enabled);
    }

    public boolean isCompassEnabled() {
        return prefs.getBoolean("compass", false);
    }

    public void setMockLocationAllowed(boolean allowed) {
        put("mock_location", allowed);
    }

    public boolean isMockLocationAllowed() {
        return prefs.getBoolean("mock_location", false);
    }

    // ---- Motion ----

    public void setLastLocation(Location location) {
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("altitude", location.getAltitude());
            json.put("accuracy", (double) location.getAccuracy());
            json.put("speed", (double) location.getSpeed());
            json.put("time", location.getTime());
            json.put("provider", location.getProvider());
            put("last_location", json.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * The last handled fix, or an empty fix (zero speed and time) when there is none.
     */
    public Location getLastLocation() {
        Location location = new Location("");
        String stored = getString("last_location");
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored);
                location.setProvider(json.optString("provider", ""));
                location.setLatitude(json.getDouble("latitude"));
                location.setLongitude(json.getDouble("longitude"));
                location.setAltitude(json.getDouble("altitude"));
                location.setAccuracy((float) json.getDouble("accuracy"));
                location.setSpeed((float) json.getDouble("speed"));
                location.setTime(json.getLong("time"));
            } catch (JSONException ignored) {
            }
        }
        return location;
    }

    public Date getLastTrackedTime() {
        return new Date(getLastLocation().getTime());
    }

    public void setMoving(boolean moving) {
        put("moving", moving);
    }

    public void setStationary(Boolean stationary) {
        put("stationary", stationary != null && stationary);
    }

    public boolean isStationary() {
        return prefs.getBoolean("stationary", false);
    }

    /**
     * In custom mode without an interval, fixes are handled only while moving.
     */
    public boolean isMovingUpdatesEnabled() {
        return true;
    }

    public void setPendingStop(boolean pending) {
        put("pending_stop", pending);
    }

    public boolean isPendingStop() {
        return prefs.getBoolean("pending_stop", false);
    }

    public void setGpsDisabled(boolean disabled) {
        put("gps_disabled", disabled);
    }

    public boolean isGpsDisabled() {
        return prefs.getBoolean("gps_disabled", false);
    }

    // ---- Publishing ----

    public void setPublishActive(boolean active) {
        put("publish_active", active);
    }

    public boolean isPublishEnabled() {
        return prefs.getBoolean("publish_active", false);
    }

    /**
     * Stores the publish configuration and whether published locations are also saved.
     */
    public void setPublishOptions(RoamPublish publish, boolean save) {
        setPublish(publish);
        put("publish_save", save);
    }

    public void setPublish(RoamPublish publish) {
        prefs.edit().putStringSet("publish_fields", new HashSet<>(publish.getFields())).apply();
    }

    public Set<String> getPublishFields() {
        return new HashSet<>(prefs.getStringSet("publish_fields", new HashSet<String>()));
    }

    public boolean isPublishSave() {
        return prefs.getBoolean("publish_save", true);
    }

    /**
     * Locations are queued for publishing once a user is known, while online or, with offline
     * tracking, to be sent when the network returns.
     */
    public boolean isPublishReady() {
        return !TextUtils.isEmpty(getUserId())
                && (isOfflineTracking() || NetworkUtils.isConnected(context));
    }

    public void setPublishing(boolean publishing) {
        put("publishing", publishing);
    }

    public boolean isPublishing() {
        return prefs.getBoolean("publishing", false);
    }

    /**
     * A subscribed current user publishes on its own locations topic.
     */
    public void setLocationSubscribed(boolean subscribed) {
        put("location_subscribed", subscribed);
    }

    public boolean isUserScoped() {
        return prefs.getBoolean("location_subscribed", false);
    }

    public void markTripStarted() {
        put("trip_tracking", true);
    }

    public boolean isTripTracking() {
        return prefs.getBoolean("trip_tracking", false);
    }

    public void setEventsSubscribed(boolean subscribed) {
        put("events_subscribed", subscribed);
    }

    public boolean isEventsEnabled() {
        return prefs.getBoolean("events_subscribed", false);
    }

    public void setSubscribedUsers(Set<String> users) {
        prefs.edit().putStringSet("subscribed_users", new HashSet<>(users)).apply();
    }

    /**
     * A copy of the stored set, so callers may change it before storing it again.
     */
    public Set<String> getSubscribedUsers() {
        return new HashSet<>(prefs.getStringSet("subscribed_users", new HashSet<String>()));
    }

    public Set<String> getUserLocationIds() {
        return getSubscribedUsers();
    }

    public void setSubscribedTrip(String tripId) {
        put("subscribed_trip", tripId);
    }

    public String getSubscribedTrip() {
        return getString("subscribed_trip");
    }

    public void clearSubscribedTrip() {
        remove("subscribed_trip");
    }

    public String getActiveTripId() {
        return getString("active_trip_id");
    }

    public void clearActiveTripId() {
        remove("active_trip_id");
    }

    public void setTripSyncInProgress(boolean inProgress) {
        put("trip_sync", inProgress);
    }

    public boolean isTripSyncInProgress() {
        return prefs.getBoolean("trip_sync", false);
    }

    // ---- Batches ----

    public void setBatchEnabled(boolean enabled) {
        put("batch_enabled", enabled);
    }

    public boolean isBatchEnabled() {
        return prefs.getBoolean("batch_enabled", false);
    }

    public void setBatchCount(int count) {
        put("batch_count", count);
    }

    public int getBatchCount() {
        return prefs.getInt("batch_count", 1);
    }

    public void setBatchWindow(long window) {
        put("batch_window", window);
    }

    public long getBatchWindow() {
        return prefs.getLong("batch_window", 0L);
    }

    public void setNetworkState(NetworkState state) {
        put("batch_network_state", state.toString());
    }

    public NetworkState getNetworkState() {
        return NetworkState.toEnum(prefs.getString("batch_network_state", NetworkState.OFFLINE.toString()));
    }

    public void setBatchNetworkState(NetworkState state) {
        setNetworkState(state);
    }

    public NetworkState getBatchNetworkState() {
        return getNetworkState();
    }

    public void setBatchStartTime(long time) {
        put("batch_start_time", time);
        put("last_batch_time", time);
    }

    public void setLastBatchTime(long time) {
        put("last_batch_time", time);
    }

    public long getLastBatchTime() {
        return prefs.getLong("last_batch_time", 0L);
    }

    /**
     * Number of locations still sent while the user is stationary.
     */
    public void setBatchCountLimit(int count) {
        put("batch_count_limit", count);
    }

    // ---- Location counting ----

    public int getLocationCount() {
        return prefs.getInt("location_count", 0);
    }

    public void setLocationCount(int count) {
        put("location_count", count);
    }

    public String getLocationCountSince() {
        return getString("location_count_since");
    }

    public void setLocationCountSince(String since) {
        put("location_count_since", since);
    }

    public void clearLocationCount() {
        remove("location_count", "location_count_since");
    }

    public boolean isLocationCountUpdating() {
        return prefs.getBoolean("location_count_updating", false);
    }

    public void setLocationCountUpdating(boolean updating) {
        put("location_count_updating", updating);
    }

    /**
     * Locations are counted only for a known user, to whom the count is reported.
     */
    public boolean isLocationCountDisabled() {
        return TextUtils.isEmpty(getUserId());
    }

    public String getFirstLocationTime() {
        return getString("first_location_time");
    }

    public void setFirstLocationTime(String time) {
        put("first_location_time", time);
    }
}
