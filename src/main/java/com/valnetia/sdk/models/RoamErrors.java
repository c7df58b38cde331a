package com.valnetia.sdk.models;

import com.valnetia.sdk.trips_v2.models.Error;

/**
 * Every error the SDK reports. General errors are RoamError values with "RE" codes; the trip
 * calls answer with trip Error values carrying an HTTP-style code, a message key and a
 * description, the same shape the trips server sends.
 */
public final class RoamErrors {

    private RoamErrors() {
    }

    private static RoamError error(int code, String message) {
        return new RoamError("RE" + code, message);
    }

    private static Error tripError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    // ---- SDK state ----

    public static RoamError managerNotInitialized() {
        return error(401, "SDK not initialized. Call Roam.initialize first.");
    }

    public static RoamError sdkNotInitialized() {
        return error(402, "SDK not initialized. The publishable key has not been authenticated.");
    }

    public static RoamError nullTrackingMode() {
        return error(403, "Tracking mode is null.");
    }

    public static RoamError trackingNotEnabled() {
        return error(404, "Location tracking is disabled for this account.");
    }

    public static RoamError userIdNotFound() {
        return error(405, "Device token not found. Create or get a user first.");
    }

    public static RoamError invalidParameter() {
        return error(406, "Invalid parameter.");
    }

    public static RoamError configurationError(String message) {
        return error(407, message);
    }

    public static RoamError publishNotAllowed() {
        return error(408, "Publishing is not allowed for this account.");
    }

    public static RoamError subscriptionNotAllowed() {
        return error(409, "Subscription is not allowed for this user.");
    }

    public static RoamError tripAlreadySubscribed() {
        return error(410, "Trip is already subscribed.");
    }

    public static RoamError subscribeTripNotFound() {
        return error(411, "Trip to subscribe not found.");
    }

    public static RoamError noTripSubscribed() {
        return error(412, "No trip is subscribed.");
    }

    public static RoamError unauthorizedError() {
        return error(413, "Unauthorized. The user was deleted or the token is missing.");
    }

    public static RoamError tripNotFound() {
        return error(414, "Trip not found on this device.");
    }

    // ---- Network and server ----

    public static RoamError networkUnavailable() {
        return error(501, "Network unavailable.");
    }

    public static RoamError networkError() {
        return error(502, "Network error. The server could not be reached.");
    }

    public static RoamError responseError() {
        return error(503, "The server response could not be read.");
    }

    public static RoamError jsonError() {
        return error(504, "The request could not be built.");
    }

    public static RoamError tokenRefreshError() {
        return error(505, "The access token could not be refreshed.");
    }

    public static RoamError publishError() {
        return error(506, "Locations could not be published.");
    }

    // ---- Location ----

    public static RoamError locationDisabled() {
        return error(601, "Location permission or location services are off.");
    }

    public static RoamError locationUnavailable() {
        return error(602, "Location is unavailable: permission denied or location services off.");
    }

    public static RoamError locationNotFound() {
        return error(603, "No location found.");
    }

    public static RoamError mockLocationError() {
        return error(604, "Mock location detected and not allowed.");
    }

    public static RoamError improvedAccuracyError() {
        return error(605, "No location reached the required accuracy.");
    }

    public static RoamError locationPermissionDenied() {
        return error(606, "Location permission denied.");
    }

    public static RoamError locationPermissionError() {
        return error(607, "Location permission is needed to add a geofence.");
    }

    public static RoamError locationTimeout() {
        return error(608, "No location within the time allowed.");
    }

    public static RoamError serviceStartFailed() {
        return error(609, "The configured service could not be started.");
    }

    // ---- Logs ----

    public static RoamError logNotEnabled() {
        return error(701, "Logging is not enabled.");
    }

    public static RoamError logExportFailed() {
        return error(702, "Logs could not be exported.");
    }

    // ---- Trips ----

    public static Error tripIdRequired() {
        return tripError(400, "invalid_request_error", "Trip id is required.");
    }

    public static Error tripUserIdNotFound() {
        return tripError(400, "invalid_request_error", "User id not found. Create or get a user first.");
    }

    public static Error invalidStop() {
        return tripError(400, "invalid_request_error", "A stop needs a geometry of two coordinates and a radius.");
    }

    public static Error stopNotFound() {
        return tripError(404, "object_not_found", "The stop does not exist.");
    }

    public static Error localTripNotFound() {
        return tripError(404, "object_not_found", "The local trip does not exist.");
    }

    public static Error tripNotEnded() {
        return tripError(400, "invalid_request_error", "Only an ended trip can be synced.");
    }

    public static Error tripAlreadyEnded() {
        return tripError(400, "invalid_request_error", "The trip has already ended.");
    }

    public static Error syncStatusError(String status) {
        return tripError(400, "invalid_request_error", "The trip cannot be synced, its sync status is " + status + ".");
    }

    public static Error localTripFailed() {
        return tripError(500, "local_trip_error", "The local trip could not be stored.");
    }

    public static Error tripUpdateFailed() {
        return tripError(500, "local_trip_error", "The local trip could not be updated.");
    }

    public static Error tripLocationDisabled() {
        return tripError(400, "location_error", "Location permission or location services are off.");
    }

    public static Error locationFetchFailed() {
        return tripError(400, "location_error", "The location for the trip could not be fetched.");
    }

    public static Error tripNetworkUnavailable() {
        return tripError(503, "network_error", "Network unavailable.");
    }

    public static Error tripNetworkError() {
        return tripError(503, "network_error", "The trips server could not be reached.");
    }

    public static Error tripResponseError() {
        return tripError(500, "response_error", "The trips server response could not be read.");
    }

    public static Error syncError() {
        return tripError(500, "sync_error", "The offline trip could not be uploaded.");
    }

    public static Error tripError(String description) {
        return tripError(500, "trip_error", description);
    }
}
