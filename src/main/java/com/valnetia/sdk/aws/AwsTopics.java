/*
 * Builds MQTT topic strings from the account, project and user ids held in a PreferenceStore, and
 * derives a 128-character SHA-512 hex key from the user id, a client id and the auth secret. It
 * also copies boolean flags from a shadow document's state.desired object into the store. Topics
 * fall into three groups: per-user location and event streams, account-level shadow topics and
 * user-level shadow topics. Each helper is static and keeps no state, so callers may use them in
 * any order.
 */
package com.valnetia.sdk.aws;

import com.valnetia.sdk.storage.PreferenceStore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQTT topic strings and helper methods built from the {@link PreferenceStore}
 * fields (or values passed in by the caller).
 */
class AwsTopics {

    static String getLocationsTopic(PreferenceStore settings) {
        // The topic has the form locations/account/project/user; for example, account "a", project
        // "p" and user "u" give "locations/a/p/u".
        return "locations/" + settings.getAccountId() + "/" + settings.getProjectId() + "/" +
                settings.getUserId();
    }

    static String getEventsTopic(PreferenceStore settings) {
        return "events/" + settings.getAccountId() + "/" + settings.getProjectId() + "/" +
                settings.getUserId();
    }

    static String getShadowUpdateAcceptedTopic(PreferenceStore settings) {
        // Account shadows use the thing name prefix account_ and user shadows use user_, so the
        // same id type always maps to the same shadow.
        return "$aws/things/account_" + settings.getAccountId() + "/shadow/update/accepted";
    }

    static String getUserShadowGetTopic(PreferenceStore settings) {
        return "$aws/things/user_" + settings.getUserId() + "/shadow/get";
    }

    static String getUserShadowUpdateAcceptedTopic(PreferenceStore settings) {
        return "$aws/things/user_" + settings.getUserId() + "/shadow/update/accepted";
    }

    static String getRulesLocationStreamTopic(PreferenceStore settings) {
        // The store is not read, so every caller gets the same fixed topic.
        return "$aws/rules/Prod_Custom_locaton_stream/locations/";
    }

    static String getShadowGetTopic(PreferenceStore settings) {
        return "$aws/things/account_" + settings.getAccountId() + "/shadow/get";
    }

    static String getShadowAcceptedTopic(PreferenceStore settings) {
        return "$aws/things/account_" + settings.getAccountId() + "/shadow/get/accepted";
    }

    static String getUserShadowGetAcceptedTopic(PreferenceStore settings) {
        return "$aws/things/user_" + settings.getUserId() + "/shadow/get/accepted";
    }

    static String locationsTopicFilter(PreferenceStore settings, String userId) {
        // The "+" is the MQTT single-level wildcard, so this filter matches any project of the
        // stored account. The user id comes from the caller, not from the store.
        return "locations/" + settings.getAccountId() + "/+/" + userId;
    }

    /** Appends a random UUID suffix to the given base. */
    static String withRandomUuid(String base) {
        // A random UUID string is 36 characters with hyphens, so the result is the base, an
        // underscore and 36 characters, and it differs on each call.
        return base + "_" + UUID.randomUUID().toString();
    }

    static String hashedKeyFor(PreferenceStore settings, long clientId) {
        // The three values are joined with no separator: the user id, the decimal client id and
        // then the auth secret. The result is the hex digest of that string.
        return sha512Hex(settings.getUserId() + clientId + settings.getAuthSecret());
    }

    static String authorizerQuery(long clientId) {
        // The query parameter is left without a value, so the caller appends the authorizer name.
        return "sdk_" + clientId + "?x-amz-customauthorizer-name=";
    }

    // ---- Shadow parsing helpers ----

    static void applyDesiredTrackingState(PreferenceStore settings, String message)
            throws JSONException {
        // A missing state or desired object throws JSONException before any setter runs.
        JSONObject desired = new JSONObject(message)
                .getJSONObject("state").getJSONObject("desired");
        // Setters run one at a time, so if pub/sub is missing, location_tracking has already been
        // written when the exception is thrown.
        settings.setLocationTracking(desired.getBoolean("location_tracking"));
        settings.setPubSub(desired.getBoolean("pub/sub"));
    }

    static void applyDesiredEventSettings(PreferenceStore settings, String message)
            throws JSONException {
        JSONObject desired = new JSONObject(message)
                .getJSONObject("state").getJSONObject("desired");
        // The keys are read in this order, and a missing or non-boolean key stops at that point;
        // the flags written before it stay in the store.
        settings.setGeofenceEvents(desired.getBoolean("geofence_events"));
        settings.setLocationEvents(desired.getBoolean("location_events"));
        settings.setTripsEvents(desired.getBoolean("trips_events"));
        settings.setNearbyEvents(desired.getBoolean("nearby_events"));
        settings.setLocationListener(desired.getBoolean("location_listener"));
        settings.setEventListener(desired.getBoolean("event_listener"));
        settings.setDeleted(desired.getBoolean("is_deleted"));
    }

    // ---- Hashing ----

    public static String sha512Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // getBytes() with no argument encodes with the platform default charset.
            byte[] messageDigest = md.digest(text.getBytes());
            // Signum 1 makes the 64-byte digest a non-negative number. toString(16) drops leading
            // zeros, so a digest that starts with byte 0x0a gives 127 hex digits, and the loop
            // pads it back to 128.
            BigInteger no = new BigInteger(1, messageDigest);
            String hashtext = no.toString(16);
            while (hashtext.length() < 128) hashtext = "0" + hashtext;
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped in an unchecked one, so callers need not declare
            // it.
            throw new RuntimeException(e);
        }
    }
}
