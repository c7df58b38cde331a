package com.valnetia.sdk.api;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.offline.db.TripEventStore;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.tracking.device.DeviceInfo;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.models.sync_trip.RoamOfflineTrips;
import com.valnetia.sdk.trips_v2.request.RoamTripStops;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.utils.TimeUtils;

import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON the SDK sends: the location messages published over MQTT and the bodies of its HTTP
 * requests.
 */
public final class LocationJson {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private LocationJson() {
    }

    private static RequestBody body(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    // ---- Location messages ----

    /**
     * A fix as JSON: latitude, longitude, altitude, accuracy, speed, bearing, provider and time.
     */
    public static JsonObject toJson(Location location) {
        JsonObject json = new JsonObject();
        json.addProperty("latitude", location.getLatitude());
        json.addProperty("longitude", location.getLongitude());
        json.addProperty("altitude", location.getAltitude());
        json.addProperty("accuracy", location.getAccuracy());
        json.addProperty("speed", location.getSpeed());
        json.addProperty("bearing", location.getBearing());
        json.addProperty("provider", location.getProvider());
        json.addProperty("time", location.getTime());
        return json;
    }

    /**
     * A fix in the form stored with batch locations.
     */
    public static JsonObject fromLocation(Location location) {
        return toJson(location);
    }

    /**
     * The batch settings in force, with the window in seconds.
     */
    public static JsonObject fromSettings(PreferenceStore settings) {
        JsonObject json = new JsonObject();
        json.addProperty("networkState", settings.getBatchNetworkState().toString());
        json.addProperty("batchCount", settings.getBatchCount());
        json.addProperty("batchWindow", settings.getBatchWindow() / 1000);
        return json;
    }

    /**
     * The message published for a fix. The optional fields are those of the publish
     * configuration (all when none was given). Without a user the message is empty.
     */
    public static JSONObject buildPayload(Context context, PreferenceStore settings, String locationId,
                                          ActivityUtils.ActivityType type, Location location, String trackingFlag,
                                          boolean network, String timestamp, String trackingMode) throws JSONException {
        JSONObject message = new JSONObject();
        if (TextUtils.isEmpty(settings.getUserId())) {
            return message;
        }
        addIdentity(message, settings, locationId);
        message.put("activity", type.toString());
        message.put("tracking_flag", trackingFlag);
        message.put("recorded_at", timestamp != null ? timestamp : TimeUtils.formatTime(location.getTime()));
        message.put("timezone_offset", TimeUtils.getTimezoneOffset());
        message.put("location", new JSONObject(toJson(location).toString()));
        message.put("save", settings.isPublishSave());
        Set<String> fields = settings.getPublishFields();
        addOptional(message, fields, "tracking_mode", trackingMode);
        addOptional(message, fields, "network_status", network);
        addOptional(message, fields, "battery_status", settings.getBatteryStatus());
        addOptional(message, fields, "app_version", DeviceInfo.getAppVersion());
        addOptional(message, fields, "device_model", DeviceInfo.getDeviceModel());
        addOptional(message, fields, "os_version", DeviceInfo.getOsVersion());
        if (settings.getMetadata() != null) {
            addOptional(message, fields, "metadata", new JSONObject(settings.getMetadata()));
        }
        return message;
    }

    /**
     * The device state without a fix, sent when GPS is switched off.
     */
    public static JSONObject buildSimplePayload(Context context, PreferenceStore settings, String locationId,
                                                boolean network) throws JSONException {
        JSONObject message = new JSONObject();
        if (TextUtils.isEmpty(settings.getUserId())) {
            return message;
        }
        addIdentity(message, settings, locationId);
        message.put("gps_enabled", !settings.isGpsDisabled());
        message.put("location_enabled", LocationUtils.isLocationEnabled(context));
        message.put("recorded_at", TimeUtils.getCurrentTime());
        message.put("timezone_offset", TimeUtils.getTimezoneOffset());
        message.put("network_status", network);
        message.put("battery_status", settings.getBatteryStatus());
        return message;
    }

    private static void addIdentity(JSONObject message, PreferenceStore settings, String locationId) throws JSONException {
        message.put("location_id", locationId);
        message.put("user_id", settings.getUserId());
        message.put("account_id", settings.getAccountId());
        message.put("project_id", settings.getProjectId());
    }

    private static void addOptional(JSONObject message, Set<String> fields, String name, Object value) throws JSONException {
        if (fields.isEmpty() || fields.contains(name)) {
            message.put(name, value);
        }
    }

    // ---- Locations API bodies ----

    static RequestBody tokenJson(String publishableKey, String packageName) throws JSONException {
        return body(new JSONObject().put("publishable_key", publishableKey).put("package_name", packageName));
    }

    static RequestBody locationCountJson(PreferenceStore settings) throws JSONException {
        return body(new JSONObject().put("user_id", settings.getUserId())
                .put("location_count", settings.getLocationCount())
                .put("since", settings.getLocationCountSince()));
    }

    static RequestBody logoutJson(String userId) throws JSONException {
        return body(new JSONObject().put("user_id", userId));
    }

    /**
     * Sets one user property: {"user_id": ..., "properties": {key: value}}.
     */
    static RequestBody userPropertiesJson(PreferenceStore settings, String key, JSONObject value) throws JSONException {
        return body(new JSONObject().put("user_id", settings.getUserId())
                .put("properties", new JSONObject().put(key, value)));
    }

    /**
     * Creates the user of a device token, or updates its metadata.
     */
    static RequestBody userMetadataJson(PreferenceStore settings, String deviceToken, JSONObject metadata) throws JSONException {
        return body(new JSONObject().put("device_token", deviceToken)
                .put("client_id", settings.getClientId())
                .put("metadata", metadata)
                .put("device_model", DeviceInfo.getDeviceModel())
                .put("os_version", DeviceInfo.getOsVersion())
                .put("manufacturer", DeviceInfo.getManufacturer())
                .put("app_version", DeviceInfo.getAppVersion()));
    }

    /**
     * Roam.toggleListener: locations and events passed to the app's receiver.
     */
    static RequestBody userFlagsJson(String userId, boolean locationListener, boolean eventListener) throws JSONException {
        return body(new JSONObject().put("user_id", userId)
                .put("location_listener", locationListener)
                .put("event_listener", eventListener));
    }

    /**
     * Roam.toggleEvents: the kinds of events the server generates for the user.
     */
    static RequestBody userSettingsJson(String userId, boolean geofenceEvents, boolean locationEvents,
                                        boolean tripsEvents, boolean nearbyEvents) throws JSONException {
        return body(new JSONObject().put("user_id", userId)
                .put("geofence_events", geofenceEvents)
                .put("location_events", locationEvents)
                .put("trips_events", tripsEvents)
                .put("nearby_events", nearbyEvents));
    }

    static RequestBody userInfoJson(PreferenceStore settings) throws JSONException {
        return body(new JSONObject().put("user_id", settings.getUserId()).put("device_token", settings.getUniqueId()));
    }

    static RequestBody userSessionJson(PreferenceStore settings) throws JSONException {
        return body(new JSONObject().put("user_id", settings.getUserId())
                .put("device_id", settings.getDeviceId())
                .put("app_version", DeviceInfo.getAppVersion())
                .put("os_version", DeviceInfo.getOsVersion())
                .put("device_model", DeviceInfo.getDeviceModel()));
    }

    // ---- Trips API bodies ----

    /**
     * A trip to create or update, with its stops.
     */
    static RequestBody tripJson(String userId, RoamTrip trip) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("name", trip.name);
            json.put("description", trip.description);
            json.put("metadata", trip.metadata);
            json.put("is_local", trip.isLocal);
            JSONArray stops = new JSONArray();
            if (trip.stop != null) {
                for (RoamTripStops stop : trip.stop) {
                    JSONObject geometry = new JSONObject().put("type", "Point")
                            .put("coordinates", new JSONArray(stop.getGeometry()));
                    stops.put(new JSONObject().put("id", stop.getId())
                            .put("name", stop.getName())
                            .put("description", stop.getDescription())
                            .put("address", stop.getAddress())
                            .put("metadata", stop.getMetadata())
                            .put("geometry", geometry)
                            .put("geometry_radius", stop.getGeometryRadius()));
                }
            }
            json.put("stops", stops);
        } catch (JSONException ignored) {
            // Only non-finite numbers are rejected; such a field is left out.
        }
        return body(json);
    }

    /**
     * A trip command, with the trip's last recorded position when there is one.
     */
    static RequestBody tripEventJson(String tripId, RoamTrackingMode.TrackingCommand command, String userId,
                                     String locationId, String timestamp, OfflineTripDatabase db) throws JSONException {
        JSONObject json = new JSONObject().put("trip_id", tripId)
                .put("user_id", userId)
                .put("event_type", "roam:trip:" + eventName(command))
                .put("location_id", locationId)
                .put("recorded_at", timestamp);
        Location last = db.getLastLocation(tripId);
        if (last.getLatitude() != 0 || last.getLongitude() != 0) {
            json.put("coordinates", new JSONArray().put(last.getLongitude()).put(last.getLatitude()));
        }
        return body(json);
    }

    static String eventName(RoamTrackingMode.TrackingCommand command) {
        switch (command) {
            case START:
                return "started";
            case PAUSE:
                return "paused";
            case RESUME:
                return "resumed";
            default:
                return "ended";
        }
    }

    /**
     * A local trip with its routes, events and stops, for upload.
     */
    static RequestBody offlineTripJson(OfflineTripDatabase db, RoamOfflineTrips trip, TripEventStore eventStore,
                                       PreferenceStore settings) throws JSONException {
        Gson gson = new Gson();
        JSONObject json = new JSONObject(gson.toJson(trip));
        if (trip.getMetadata() != null) {
            json.put("metadata", new JSONObject(trip.getMetadata()));
        }
        json.put("routes", new JSONArray(gson.toJson(db.getTripRoutes(trip.getId()))));
        json.put("events", new JSONArray(gson.toJson(eventStore.getEvents(trip.getId()))));
        json.put("stops", new JSONArray(gson.toJson(db.getStops(trip.getId()))));
        return body(json);
    }
}
