package com.valnetia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnetia.sdk.RoamTrackingMode.TrackingCommand;
import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.api.RoamApiClient;
import com.valnetia.sdk.aws.RoamClient;
import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.callback.CompassCallback;
import com.valnetia.sdk.callback.RoamBatchReceiverCallback;
import com.valnetia.sdk.callback.RoamCallback;
import com.valnetia.sdk.callback.RoamLocationCallback;
import com.valnetia.sdk.callback.RoamLogoutCallback;
import com.valnetia.sdk.callback.RoamTrackingConfigCallback;
import com.valnetia.sdk.callback.RoamTripStatusCallback;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActiveTrips;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.ApiResponse;
import com.valnetia.sdk.models.BatchReceiverConfig;
import com.valnetia.sdk.models.LocationRecorder;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.models.TrackingConfig;
import com.valnetia.sdk.offline.PreferenceStore;
import com.valnetia.sdk.offline.db.LocationDatabase;
import com.valnetia.sdk.offline.db.LogDatabase;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.offline.db.OfflineTripDatabase.SyncStatus;
import com.valnetia.sdk.offline.db.TripEventStore;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.tracking2.AccuracyEngine;
import com.valnetia.sdk.tracking2.LocationBatchSender;
import com.valnetia.sdk.tracking.lifecycle.ActivityLifecycleTracker;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamActiveTripsCallback;
import com.valnetia.sdk.trips_v2.callback.RoamDeleteTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamSyncTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.Data;
import com.valnetia.sdk.trips_v2.models.Error;
import com.valnetia.sdk.trips_v2.models.Errors;
import com.valnetia.sdk.trips_v2.models.RoamActiveTripsResponse;
import com.valnetia.sdk.trips_v2.models.RoamDeleteTripResponse;
import com.valnetia.sdk.trips_v2.models.RoamSyncTripResponse;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;
import com.valnetia.sdk.trips_v2.models.Trip;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.utils.NetworkUtils;
import com.valnetia.sdk.utils.TimeUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * A class with methods to get locations updates, to enable accuracy engine etc.
 */
public final class RoamController {
    /**
     * One instance per process, created lazily by getInstance and never replaced or cleared.
     */
    private static RoamController instance;
    private Context appContext;
    private PreferenceStore preferences;
    RoamApiClient tripClient;
    LocationManager2 locationTracker;
    private ActivityLifecycleTracker lifecycleTracker;

    private RoamController(Context context) {
        // Only the application context is kept, because the singleton outlives any activity;
        // registerLifecycle also casts this field to Application.
        appContext = context.getApplicationContext();
        preferences = PreferenceStore.getInstance(context);
        tripClient = RoamApiClient.getInstance(context);
        locationTracker = new LocationManager2(context);
    }

    /**
     * Synchronized so two threads calling first cannot build two controllers. The context passed
     * on later calls is ignored; only the first call's context is used.
     */
    public static synchronized RoamController getInstance(Context context) {
        if (instance == null) {
            instance = new RoamController(context);
        }
        return instance;
    }

    /**
     * Private method to fetch a location for trip action.
     *
     * @param command  Trip acton.
     * @param tripId   Trip identifier.
     * @param callback callback triggered on success and failure.
     */
    private void fetchLocationForTrip(TrackingCommand command, String tripId,
                               RoamTripCallback callback) {
        // The location is requested first and the trip command is sent only from the location
        // callback, so every trip event reaches the server carrying a position.
        try {
            locationTracker.requestLocation(ActivityUtils.DEFAULT_INTERVAL,
                    new TrackingLocationCallback(this, command, tripId, callback));
        } catch (SdkException ex) {
            // Only a synchronous failure to start the request lands here; an asynchronous failure
            // goes to TrackingLocationCallback.onFailure, which retries once at high accuracy.
            callback.onError(RoamErrors.locationFetchFailed());
        }
    }

    /**
     * Private method to enable always on tracking.
     */
    private void enableAlwaysOnTracking() {
        // Always-on state and offline tracking are set together before authentication, so tracking
        // can go on while the token is still being fetched.
        preferences.setAppState(RoamTrackingMode.AppState.ALWAYS_ON);
        preferences.setOfflineTracking(true);
    }

    /**
     * Private method to construct type and callback identifier.
     *
     * @param data Data payload.
     * @return Received type and callback identifier.
     */
    Bundle buildTypeBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        try {
            // An empty map leaves the bundle empty rather than holding null "type" and "cid"
            // entries.
            if (data.size() > 0) {
                // Missing keys are stored as null values. Any exception, such as one from a null
                // map, is swallowed and an empty bundle is returned.
                bundle.putString("type", data.get("type"));
                bundle.putString("cid", data.get("cid"));
            }
        } catch (Exception ignored) {

        }
        return bundle;
    }

    /**
     * Method to enable accuracy engine.
     *
     * @param level Level of accuracy.
     */
    public void enableAccuracyEngine(int level) {
        preferences.setAccuracyEngineEnabled(true);
        preferences.setAccuracyEngineLevel(level);
        ErrorLogger.log("Accuracy engine enabled");
    }

    /**
     * Method to configure the tracker for frequency,accuracy,source of locations etc.
     *
     * @param distance  Distance in meters.
     * @param interval  Interval or frequency in seconds.
     * @param source    Source of locations.
     * @param drop      Flag to indicate the need of dropping location data from the SDK.
     * @param callback  Callback triggered on success and failure.
     */
    public void setTrackingConfig(int distance, int interval, Source source, boolean drop,
                           RoamTrackingConfigCallback callback) {
        // Each of the three checks reports the same invalidParameter error, so the callback cannot
        // tell which argument was rejected.
        if (distance <= 0) {
            callback.onFailure(RoamErrors.invalidParameter());
        } else if (interval <= 0) {
            callback.onFailure(RoamErrors.invalidParameter());
        } else if (null == source) {
            callback.onFailure(RoamErrors.invalidParameter());
        } else {
            preferences.setTrackingDistance(distance);
            // The interval is given in seconds but stored in milliseconds; 30 is stored as 30000.
            // Values above about 2,147,483 seconds overflow int.
            preferences.setTrackingInterval(interval * 1000);
            preferences.setTrackingSource(source);
            preferences.setTrackingConfigured(true);
            preferences.setDiscardLocation(drop);
            // The config is rebuilt from the stored preferences rather than from the arguments, so
            // the callback reports what was actually saved; the interval is divided back to
            // seconds.
            TrackingConfig config = new TrackingConfig();
            config.setSource(preferences.getTrackingSource().toString());
            config.setTimeout(preferences.getTrackingInterval() / 1000);
            config.setAccuracy(preferences.getTrackingDistance());
            config.setDiscardLocation(preferences.isDiscardLocation());
            callback.onSuccess(config);
        }
    }

    /**
     * Method to handle a received intent and its campaign identifier.
     *
     * @param intent Received intent.
     */
    void onIntentReceived(Intent intent) {
        String cid = ActivityUtils.getCampaignId(intent);
        // Campaign updates are sent only once a user id is set; otherwise the campaign id is
        // dropped and not kept for later.
        if (!TextUtils.isEmpty(preferences.getUserId())) {
            if (!TextUtils.isEmpty(cid)) {
                tripClient.updateCampaign(cid);
            }
        }
    }

    /**
     * Method to configure the batch receiver operations for online and offline state.
     *
     * @param state        Network state ('online' or 'offline'.)
     * @param count        Number of locations to be batched.
     * @param waitInterval Size of batches (Time).
     * @param callback     Callback triggered on success and failure.
     */
    public void setBatchConfig(NetworkState state, int count, int waitInterval, RoamBatchReceiverCallback callback) {
        // Zero is accepted for both count and wait interval; only negative values are rejected.
        if (count < 0 || waitInterval < 0) {
            callback.onFailure(RoamErrors.invalidParameter());
        } else {
            preferences.setBatchEnabled(true);
            preferences.setBatchCount(count);
            // The window is stored as given; the reports below divide it by 1000, so a window of
            // 5000 is reported as 5. Under 1000 it reports as 0.
            preferences.setBatchWindow(waitInterval);
            preferences.setNetworkState(state);
            Date date = new Date();
            // Setting the batch start time here restarts the batch window from this call.
            preferences.setBatchStartTime(date.getTime());
            List<BatchReceiverConfig> config = new ArrayList<>();
            BatchReceiverConfig onlineConfig = new BatchReceiverConfig();
            BatchReceiverConfig offlineConfig = new BatchReceiverConfig();
            // The state passed in is given its stored count and window, and the opposite state is
            // reported with count 1 and window 0. The labels are crossed: the entry labelled
            // OFFLINE goes into onlineConfig, and the other way round. Both setBatchConfig and
            // getBatchConfig share this layout, so keep them in step.
            if (preferences.getNetworkState().toString().equalsIgnoreCase(NetworkState.ONLINE.toString())) {
                onlineConfig.setNetworkState(NetworkState.OFFLINE.toString());
                onlineConfig.setBatchCount(1);
                onlineConfig.setBatchWindow(0L);

                offlineConfig.setNetworkState(preferences.getNetworkState().toString());
                offlineConfig.setBatchCount(preferences.getBatchCount());
                offlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
            } else if (preferences.getNetworkState().toString().equalsIgnoreCase(NetworkState.OFFLINE.toString())) {
                offlineConfig.setNetworkState(NetworkState.ONLINE.toString());
                offlineConfig.setBatchCount(1);
                offlineConfig.setBatchWindow(0L);

                onlineConfig.setNetworkState(preferences.getNetworkState().toString());
                onlineConfig.setBatchCount(preferences.getBatchCount());
                onlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
            } else {
                offlineConfig.setNetworkState(NetworkState.ONLINE.toString());
                offlineConfig.setBatchCount(preferences.getBatchCount());
                offlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);

                onlineConfig.setNetworkState(NetworkState.OFFLINE.toString());
                onlineConfig.setBatchCount(preferences.getBatchCount());
                onlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
            }
            // The list order is online entry first, then offline. resetBatchConfig adds them the
            // other way round.
            config.add(onlineConfig);
            config.add(offlineConfig);
            callback.onSuccess(config);
        }

    }

    /**
     * Method to create subscription to subscribe for locations or trip events of specific user or
     * either location or trip events for all the users (sub user and current user.)
     *
     * @param subscribe Flag to indicate either location or trip events or both.
     * @param userId    User identifier.
     */
    void subscribeTo(Roam.Subscribe subscribe, String userId) {
        // Nothing is subscribed until a user id is set; the error is only logged and no callback
        // is fired.
        if (TextUtils.isEmpty(preferences.getUserId())) {
            ErrorLogger.logError(RoamErrors.userIdNotFound());
        } else if (subscribe.equals(Roam.Subscribe.LOCATION)) {
            // Calls userId.equals, so a null userId throws here. Matching the current user changes
            // the current user's own subscription; any other id subscribes to that user's
            // locations.
            if (userId.equals(preferences.getUserId())) {
                subscribeLocation(true);
            } else {
                subscribeUserLocation(userId);
            }
        } else if (subscribe.equals(Roam.Subscribe.EVENTS)) {
            // Events can be subscribed only for the current user; EVENTS for another user id does
            // nothing.
            if (userId.equals(preferences.getUserId())) {
                subscribeEvents(true);
            }
        } else if (subscribe.equals(Roam.Subscribe.BOTH)) {
            if (userId.equals(preferences.getUserId())) {
                subscribeLocation(true);
                subscribeEvents(true);
            } else {
                subscribeUserLocation(userId);
            }
        }
    }

    /**
     * Method to enable publish and save flag.
     *
     * @param publish Flag with points to indicate to save or publish the locations.
     */
    public void enablePublish(RoamPublish publish) {
        // The publish flag is turned on first. Publish options are stored even when
        // setTrackingActive refused because publishing is not allowed.
        setTrackingActive(true, "Location publish and save enabled");
        preferences.setPublishOptions(publish, true);
    }

    /**
     * Method to set app state to get location updates from the SDK.
     *
     * @param state State of the application to get location updates.
     */
    public void setAppState(RoamTrackingMode.AppState state) {
        // Any exception from the preferences or the tracker is swallowed, so a failed state change
        // is silent.
        try {
            if (null == state) {
                ErrorLogger.logError(RoamErrors.invalidParameter());
            } else {
                ErrorLogger.log(state.toString() + " tracking enabled");
                preferences.setAppState(state);
                // updateTracking runs after the new state is stored so that the tracker reads the
                // new value.
                locationTracker.updateTracking();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Method to start publish tracking with specified accuracy and interval.
     *
     * @param accuracy Desired accuracy of the locations.
     * @param seconds  it provides the interval in seconds
     * @param publish  Flag with points to indicate to save or publish the locations.
     */
    void startPublishTracking(RoamTrackingMode.DesiredAccuracy accuracy, int seconds,
            RoamPublish publish) {
        RoamError error;
        if (TextUtils.isEmpty(preferences.getUserId())) {
            error = RoamErrors.userIdNotFound();
            ErrorLogger.logError(error);
        } else if (!LocationUtils.hasWifiAccess(appContext)
                || !LocationUtils.hasMobileAccess(appContext)) {
            error = RoamErrors.locationDisabled();
            ErrorLogger.logError(error);
        } else {
            try {
                // Publish tracking is marked before updates start. If startPublishUpdates throws,
                // the mark stays set and setPublish is skipped, with no error reported.
                preferences.markPublishTracking();
                if (preferences.isStartTimeEnabled()) {
                    Date date = new Date();
                    preferences.setPublishStartTime(date.getTime());
                }
                // Publish updates are started with no location callback.
                locationTracker.startPassiveLocationUpdates(accuracy, seconds, null);
                preferences.setPublish(publish);
            } catch (SdkException ignored) {

            }
        }
    }

    /**
     * Method to start location tracking with specified accuracy and interval.
     *
     * @param accuracy Desired accuracy of the locations.
     * @param seconds  it provides the interval in seconds
     * @param callback callback triggered with received location from the SDK.
     */
    void startLocationTracking(RoamTrackingMode.DesiredAccuracy accuracy, int seconds,
                               RoamLocationCallback callback) {
        RoamError error;
        // A missing access token means the SDK is not initialized; only here is the failure
        // reported through the callback instead of a log.
        if (TextUtils.isEmpty(preferences.getAccessToken())) {
            error = RoamErrors.sdkNotInitialized();
            callback.onFailure(error);
        } else if (!LocationUtils.hasWifiAccess(appContext)
                || !LocationUtils.hasMobileAccess(appContext)) {
            error = RoamErrors.locationDisabled();
            callback.onFailure(error);
        } else {
            try {
                // With the compass enabled, the accuracy engine is started before location updates
                // begin.
                if (preferences.isCompassEnabled()) {
                    AccuracyEngine.getInstance(appContext).start();
                }
                preferences.markLocationTracking();
                if (preferences.isStartTimeEnabled()) {
                    Date date = new Date();
                    preferences.setLocationStartTime(date.getTime());
                }
                locationTracker.startAccurateLocationUpdates(accuracy, seconds, callback);
            } catch (SdkException e) {
                callback.onFailure(RoamErrors.locationNotFound());
            }
        }
    }

    /**
     * Method to control trip actions include start, stop, pause and resume.
     *
     * @param command  status command to update the trip status.
     * @param tripId   Trip identifier.
     * @param callback callback triggered on success and failure.
     */
    public void updateTripStatus(TrackingCommand command, String tripId,
                                 RoamTripCallback callback) {
        Error error;
        if (TextUtils.isEmpty(tripId)) {
            error = RoamErrors.tripIdRequired();
            callback.onError(error);
        } else if (LocationUtils.hasWifiAccess(appContext) && LocationUtils.hasMobileAccess(appContext)) {

            // check for locally created id
            OfflineTripDatabase tripDatabase = OfflineTripDatabase.getInstance(appContext);
            // getActiveTrip is expected to return an object with an empty trip id for an unknown
            // trip, not null; trips.getTripId() is read with no null check.
            ActiveTrips trips = tripDatabase.getActiveTrip(tripId);
            List<Errors> errorList = new ArrayList<>();
            errorList.add(new Errors("trip.action", "Action cannot take place since it's an invalid action."));
            // For a local trip, repeating the command that matches the current status returns the
            // stored trip with status 201 and no new event; transitions ruled out below return
            // 400; every other case goes on to fetch a location.
            if (!TextUtils.isEmpty(trips.getTripId())) {
                // local trip
                if (trips.getTripStatus().equals("started") && command.equals(TrackingCommand.START)) {
                    RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_started", "The trip is started successfully.", tripDatabase.getTripDetails(tripId));
                    callback.onSuccess(response);
                } else if (trips.getTripStatus().equals("paused") && command.equals(TrackingCommand.PAUSE)) {
                    RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_paused", "The trip is paused successfully.", tripDatabase.getTripDetails(tripId));
                    callback.onSuccess(response);
                } else if (trips.getTripStatus().equals("resumed") && command.equals(TrackingCommand.RESUME)) {
                    RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_resumed", "The trip is resumed successfully.", tripDatabase.getTripDetails(tripId));
                    callback.onSuccess(response);
                } else if (trips.getTripStatus().equals("ended") &&
                        (command.equals(TrackingCommand.STOP) || command.equals(TrackingCommand.FORCE_STOP))) {
                    RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_ended", "The trip is ended successfully.", tripDatabase.getTripDetails(tripId));
                    callback.onSuccess(response);
                } else if (trips.getTripStatus().equals("created") && !command.equals(TrackingCommand.START)) {
                    error = new Error(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_request_error", "The request was unacceptable, due to missing a required parameter or invalid parameter.", errorList);
                    callback.onError(error);
                } else if (trips.getTripStatus().equals("started") && command.equals(TrackingCommand.RESUME)) {
                    error = new Error(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_request_error", "The request was unacceptable, due to missing a required parameter or invalid parameter.", errorList);
                    callback.onError(error);
                } else if (trips.getTripStatus().equals("paused") && command.equals(TrackingCommand.START)) {
                    error = new Error(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_request_error", "The request was unacceptable, due to missing a required parameter or invalid parameter.", errorList);
                    callback.onError(error);
                } else if (trips.getTripStatus().equals("ended") &&
                        (command.equals(TrackingCommand.START) || command.equals(TrackingCommand.PAUSE) || command.equals(TrackingCommand.RESUME))) {

                    error = new Error(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_request_error", "The request was unacceptable, due to missing a required parameter or invalid parameter.", errorList);
                    callback.onError(error);

                } else {
                    fetchLocationForTrip(command, tripId, callback);
                }
            } else {
                // Trip ids not stored locally are passed straight to the location fetch and then
                // to the server.
                fetchLocationForTrip(command, tripId, callback);
            }
        } else {
            error = RoamErrors.tripLocationDisabled();
            callback.onError(error);
        }

    }

    /**
     * Method to start location tracking with the given tracking mode.
     *
     * @param mode Tracking mode.
     */
    public void startTracking(RoamTrackingMode mode) {
        try {
            // Tracking can run without a user id as long as an access token exists. In that case
            // the client connection is dropped and publishing is turned off, so locations are not
            // published under a missing user.
            if (TextUtils.isEmpty(preferences.getUserId())) {
                // allow tracking without user
                if (!TextUtils.isEmpty(preferences.getAccessToken())) {
                    RoamClient.getInstance(appContext).disconnect();
                    preferences.setLocationSubscribed(true);
                    preferences.setPublishActive(false);
                    preferences.setTrackingWithoutUser(true);
                } else {
                    ErrorLogger.logError(RoamErrors.sdkNotInitialized());
                    return;
                }
            } else {
                // With a user id set, tracking must already be allowed by the stored setting;
                // otherwise the call only logs an error.
                if (!preferences.isTrackingEnabled()) {
                    ErrorLogger.logError(RoamErrors.trackingNotEnabled());
                    return;
                }
            }
            if (LocationUtils.hasWifiAccess(appContext)
                    && LocationUtils.hasMobileAccess(appContext)) {
                // The batch start time is moved to now, so the first batch window begins when
                // tracking starts.
                if (preferences.isBatchEnabled()) {
                    preferences.setBatchStartTime(new Date().getTime());
                }
                LogDatabase.getInstance(appContext).addLog("Method: startTracking()");
                LogDatabase.getInstance(appContext).addLog("Tracking Started");
                ErrorLogger.log("Tracking Started");
                // Tracking is marked and the mode stored before updateTracking runs, because the
                // tracker reads both of them.
                preferences.markTracking();
                if (preferences.isStartTimeEnabled()) {
                    Date date = new Date();
                    preferences.setTrackingStartTime(date.getTime());
                }
                preferences.setTrackingMode(mode);
                locationTracker.updateTracking();
            } else {
                ErrorLogger.logError(RoamErrors.locationDisabled());
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Method to fetch and check the status of compass.
     *
     * @param callback callback triggered with the status of compass.
     */
    void getCompassStatus(CompassCallback callback) {
        // callback triggered with the status of compass i.e., enabled or disabled
        callback.onSuccess(preferences.isCompassEnabled());
    }

    /**
     * Method to get configuration of the batch receiver.
     *
     * @param callback callback triggered on success and failure.
     */
    public void getBatchConfig(RoamBatchReceiverCallback callback) {
        // callback triggered with the configuration of batch receiver
        // containing network state, count and timer.
        if (!preferences.isBatchEnabled()) {
            preferences.setNetworkState(NetworkState.OFFLINE);
            preferences.setBatchCount(1);
            preferences.setBatchWindow(0L);
        }
        List<BatchReceiverConfig> config = new ArrayList<>();
        BatchReceiverConfig onlineConfig = new BatchReceiverConfig();
        BatchReceiverConfig offlineConfig = new BatchReceiverConfig();
        if (preferences.getNetworkState().toString().equalsIgnoreCase(NetworkState.ONLINE.toString())) {
            onlineConfig.setNetworkState(NetworkState.OFFLINE.toString());
            onlineConfig.setBatchCount(1);
            onlineConfig.setBatchWindow(0L);

            offlineConfig.setNetworkState(preferences.getNetworkState().toString());
            offlineConfig.setBatchCount(preferences.getBatchCount());
            offlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
        } else if (preferences.getNetworkState().toString().equalsIgnoreCase(NetworkState.OFFLINE.toString())) {
            offlineConfig.setNetworkState(NetworkState.ONLINE.toString());
            offlineConfig.setBatchCount(1);
            offlineConfig.setBatchWindow(0L);

            onlineConfig.setNetworkState(preferences.getNetworkState().toString());
            onlineConfig.setBatchCount(preferences.getBatchCount());
            onlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
        } else {
            offlineConfig.setNetworkState(NetworkState.ONLINE.toString());
            offlineConfig.setBatchCount(preferences.getBatchCount());
            offlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);

            onlineConfig.setNetworkState(NetworkState.OFFLINE.toString());
            onlineConfig.setBatchCount(preferences.getBatchCount());
            onlineConfig.setBatchWindow(preferences.getBatchWindow() / 1000);
        }
        config.add(onlineConfig);
        config.add(offlineConfig);
        callback.onSuccess(config);
    }

    /**
     * Method to fetch the user details from the SDK for the current user.
     *
     * @param callback callback triggered with the user information.
     */
    void requestUserAction(final RoamCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.fetchUser(callback);
            } else {
                callback.onFailure(RoamErrors.userIdNotFound());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }
    }

    /**
     * Method to log out the current user.
     *
     * @param callback callback triggered on success and failure.
     */
    void logoutUser(final RoamLogoutCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.logout(callback);
            } else {
                callback.onFailure(RoamErrors.userIdNotFound());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }
    }

    /**
     * Method to get current tracking configuration.
     *
     * @param callback callback triggered on success and failure.
     */
    public void getTrackingConfig(RoamTrackingConfigCallback callback) {
        // callback triggered with the configuration of tracking
        // containing timeout i.e., frequency, accuracy i.e., distance of the locations etc.
        TrackingConfig config;
        boolean drop;
        // A non-positive stored interval means tracking was never configured, so these fixed
        // defaults are reported: source ALL, timeout 1, accuracy 10, no drop. resetTrackingConfig
        // reports the same values.
        if (preferences.getTrackingInterval() > 0) {
            config = new TrackingConfig();
            config.setSource(preferences.getTrackingSource().toString());
            config.setTimeout(preferences.getTrackingInterval() / 1000);
            config.setAccuracy(preferences.getTrackingDistance());
            drop = preferences.isDiscardLocation();
        } else {
            config = new TrackingConfig();
            config.setSource(Source.ALL.toString());
            config.setTimeout(1);
            config.setAccuracy(10);
            drop = false;
        }

        config.setDiscardLocation(drop);
        callback.onSuccess(config);

    }

    /**
     * Method to start a trip for a specified user.
     *
     * @param trip     Trip object used to describe the details of the trip.
     * @param mode     Mode of the transportation.
     * @param callback callback triggered on success and failure.
     */
    public void startTrip(RoamTrip trip, RoamTrackingMode mode, RoamTripCallback callback) {
        // A null mode defaults to ACTIVE.
        RoamTrackingMode desiredMode = mode;
        if (null == desiredMode) {
            desiredMode = RoamTrackingMode.ACTIVE;
        }

        // Without a user id, tracking is started first so that a local trip still records
        // locations.
        if (!preferences.isUserIdSet()) {
            startTracking(desiredMode);
        }

        // With no trip id, a new trip is created locally or on the server; with an id, only the
        // START command is applied to the existing trip.
        if (TextUtils.isEmpty(trip.tripId)) {
            if (trip.isLocal) {
                try {
                    TripEventStore tripEventStore = TripEventStore.getInstance(appContext);
                    OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
                    // The trip row is inserted before its stops are checked. A bad stop returns an
                    // error and leaves the trip, and any stops already inserted, in the database.
                    String id = ActivityUtils.generateTripId();
                    if (TextUtils.isEmpty(preferences.getUserId())) {
                        db.insertLocalTrip(null, id, trip);
                    } else {
                        db.insertLocalTrip(preferences.getUserId(), id, trip);
                    }
                    if (trip.stop != null && trip.stop.size() > 0) {
                        for (int i = 0; i < trip.stop.size(); i++) {
                            // Local stops need exactly two non-null coordinates and a radius.
                            // Server trips below skip the non-null coordinate check.
                            if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                                callback.onError(RoamErrors.invalidStop());
                                return;
                            } else if (trip.stop.get(i).getGeometry().get(0) == null || trip.stop.get(i).getGeometry().get(1) == null) {
                                callback.onError(RoamErrors.invalidStop());
                                return;
                            } else if (trip.stop.get(i).getGeometryRadius() == null) {
                                callback.onError(RoamErrors.invalidStop());
                                return;
                            } else {
                                db.insertStop(preferences.getUserId(), id, trip.stop.get(i).getMetadata(), trip.stop.get(i).getDescription(),
                                        trip.stop.get(i).getName(), trip.stop.get(i).getAddress(),
                                        trip.stop.get(i).getGeometryRadius(), trip.stop.get(i).getGeometry());
                            }
                        }
                    }
                    // A "created" event is recorded before START is applied, so the event history
                    // begins with creation.
                    tripEventStore.addEvent(preferences.getUserId(), id, null, "created", TimeUtils.formatTimestamp(System.currentTimeMillis()));
                    // START then goes through updateTripStatus, which finds the new trip in its
                    // created status and fetches a location.
                    updateTripStatus(TrackingCommand.START, id, callback);
                } catch (SdkException ex) {
                    callback.onError(RoamErrors.localTripFailed());
                }
            } else if (!TextUtils.isEmpty(preferences.getUserId())) {
                Error error;
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    error = RoamErrors.tripNetworkUnavailable();
                    callback.onError(error);
                } else if (trip.stop != null && trip.stop.size() > 0) {
                    for (int i = 0; i < trip.stop.size(); i++) {
                        if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                            error = RoamErrors.invalidStop();
                            callback.onError(error);
                            return;
                        } else if (trip.stop.get(i).getGeometryRadius() == null) {
                            error = RoamErrors.invalidStop();
                            callback.onError(error);
                            return;
                        }
                    }
                    // This repeats the user id check already made above, so the else branch
                    // cannot be reached.
                    if (!TextUtils.isEmpty(preferences.getUserId())) {
                        tripClient.updateTripMode(trip, TrackingCommand.START, callback);
                    } else {
                        error = RoamErrors.tripUserIdNotFound();
                        callback.onError(error);
                    }
                } else if (!TextUtils.isEmpty(preferences.getUserId())) {
                    tripClient.updateTripMode(trip, TrackingCommand.START, callback);
                } else {
                    error = RoamErrors.tripUserIdNotFound();
                    callback.onError(error);
                }
            } else {
                Error error = RoamErrors.tripUserIdNotFound();
                callback.onError(error);

            }
        } else {
            updateTripStatus(TrackingCommand.START, trip.tripId, callback);
        }

    }

    /**
     * Method to create a trip for the specified user.
     *
     * @param trip     Trip object used to describe the details of the trip.
     * @param callback callback triggered on success and failure.
     */
    public void createTrip(RoamTrip trip, RoamTripCallback callback) {
        // A local trip is stored on the device with a generated id and needs neither network nor
        // user id. It is stored under a null user when no user id is set.
        if (trip.isLocal) {
            try {
                TripEventStore tripEventStore = TripEventStore.getInstance(appContext);
                OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
                String id = ActivityUtils.generateTripId();
                if (TextUtils.isEmpty(preferences.getUserId())) {
                    db.insertLocalTrip(null, id, trip);
                } else {
                    db.insertLocalTrip(preferences.getUserId(), id, trip);
                }
                // As in startTrip, an invalid stop is found after the trip row has been inserted,
                // so the partial trip remains.
                if (trip.stop != null && trip.stop.size() > 0) {
                    for (int i = 0; i < trip.stop.size(); i++) {
                        if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                            callback.onError(RoamErrors.invalidStop());
                            return;
                        } else if (trip.stop.get(i).getGeometry().get(0) == null || trip.stop.get(i).getGeometry().get(1) == null) {
                            callback.onError(RoamErrors.invalidStop());
                            return;
                        } else if (trip.stop.get(i).getGeometryRadius() == null) {
                            callback.onError(RoamErrors.invalidStop());
                            return;
                        } else {
                            db.insertStop(preferences.getUserId(), id, trip.stop.get(i).getMetadata(), trip.stop.get(i).getDescription(),
                                    trip.stop.get(i).getName(), trip.stop.get(i).getAddress(),
                                    trip.stop.get(i).getGeometryRadius(), trip.stop.get(i).getGeometry());
                        }
                    }
                }
                tripEventStore.addEvent(preferences.getUserId(), id, null, "created", TimeUtils.formatTimestamp(System.currentTimeMillis()));
                RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_created", "The trip is created successfully.", db.getTripDetails(id));
                callback.onSuccess(response);
            } catch (SdkException ex) {
                callback.onError(RoamErrors.localTripFailed());
            }
        } else {
            Error error;
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                error = RoamErrors.tripNetworkUnavailable();
                callback.onError(error);
            } else if (TextUtils.isEmpty(preferences.getUserId()) &&
                    TextUtils.isEmpty(trip.userId)) {
                error = RoamErrors.tripUserIdNotFound();
                callback.onError(error);
            } else if (trip.stop != null && trip.stop.size() > 0) {
                for (int i = 0; i < trip.stop.size(); i++) {
                    if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                        error = RoamErrors.invalidStop();
                        callback.onError(error);
                        return;
                    } else if (trip.stop.get(i).getGeometryRadius() == null) {
                        error = RoamErrors.invalidStop();
                        callback.onError(error);
                        return;
                    }
                }
                // The trip's own user id takes priority over the current user id.
                if (!TextUtils.isEmpty(trip.userId)) {
                    tripClient.updateTripStatus(trip, trip.userId, callback);
                } else {
                    tripClient.updateTripStatus(trip, preferences.getUserId(), callback);
                }
            } else if (!TextUtils.isEmpty(trip.userId)) {
                tripClient.updateTripStatus(trip, trip.userId, callback);
            } else {
                tripClient.updateTripStatus(trip, preferences.getUserId(), callback);
            }
        }
    }

    /**
     * Method to set the publishable key of the SDK.
     *
     * @param publishableKey Publishable key of the SDK.
     */
    void setPublishableKey(String publishableKey) {
        // The IoT endpoint is cleared whenever the key is set, so an endpoint stored earlier is not
        // reused.
        preferences.setIotEndpoint(null);
        registerLifecycle(publishableKey);
    }

    /**
     * Method to initialize the SDK with specified user public key.
     *
     * @param key      Public key of the user.
     * @param callback Callback trigger on success and failure.
     */
    void initializeWithKey(final String key, final RoamCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(key)) {
                // Initialization needs a stored publish key; a missing key is reported as
                // invalidParameter, the same error as an empty key argument.
                if (!TextUtils.isEmpty(preferences.getPublishKey())) {
                    // Only a null token triggers authentication; an empty-string token is used as
                    // it is.
                    if (null == preferences.getAccessToken()) {
                        enableAlwaysOnTracking();
                        tripClient.authenticate(new AuthRetryCallback() {
                            @Override
                            public void onSuccess() {
                                // The user is fetched only after authentication succeeds, so the
                                // request carries the new token.
                                tripClient.fetchUserForId(key, callback);
                            }

                            @Override
                            public void onFailure(RoamError error) {
                                callback.onFailure(error);
                            }
                        });
                    } else {
                        tripClient.fetchUserForId(key, callback);
                    }
                } else {
                    callback.onFailure(RoamErrors.invalidParameter());
                }
            } else {
                callback.onFailure(RoamErrors.invalidParameter());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }
    }

    /**
     * Method to check the current status of the trip with the given id.
     *
     * @param tripId   Trip identifier.
     * @param callback Callback to trigger the status of trip.
     */
    void getTripStatus(String tripId, RoamTripStatusCallback callback) {
        if (TextUtils.isEmpty(tripId)) {
            callback.onFailure(RoamErrors.invalidParameter());
        } else {
            LocationRecorder.getTripStatus(appContext, tripId, callback);
        }
    }

    /**
     * Method to delete the trip.
     *
     * @param id       Trip identifier.
     * @param callback callback triggered on success and failure.
     */
    public void deleteTrip(String id, RoamDeleteTripCallback callback) {
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
        TripEventStore tripEventStore = TripEventStore.getInstance(appContext);
        // Local trips are removed from the trip store and the event store without network. Any
        // other id goes to the server; an empty id is rejected only after the network check.
        if (db.isLocalTrip(id)) {
            db.deleteTrip(id);
            tripEventStore.deleteEvents(id);
            Trip trip = new Trip(id, true);
            RoamDeleteTripResponse response = new RoamDeleteTripResponse("trip_deleted", "The trip data is deleted for given id.",
                    HttpURLConnection.HTTP_OK, trip);
            callback.onSuccess(response);
        } else {
            Error error;
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                error = RoamErrors.tripNetworkUnavailable();
                callback.onError(error);
            } else {
                if (!TextUtils.isEmpty(id)) {
                    tripClient.deleteTrip(id, callback);
                } else {
                    error = RoamErrors.tripIdRequired();
                    callback.onError(error);
                }
            }
        }
    }

    /**
     * Method to sync trip data from locally created trip.
     *
     * @param id       Locally created trip identifier.
     * @param callback callback triggered on success and failure.
     */
    public void syncTrip(String id, RoamSyncTripCallback callback) {
        if (TextUtils.isEmpty(preferences.getUserId())) {
            callback.onError(RoamErrors.tripUserIdNotFound());
        } else {
            OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
            // A local trip can be synced only once it has ended and is still unsynced; any other
            // sync status is reported back in the error.
            if (db.isLocalTrip(id)) {
                if (db.isTripEnded(id)) {
                    if (db.hasUnsyncedTrip(id)) {
                        // The trip is marked as sync initiated before the network check. Offline,
                        // that mark is kept and the call still succeeds with is_synced false,
                        // leaving the trip queued.
                        db.updateSyncStatus(id, SyncStatus.SYNC_INITIATED.getValue());
                        if (NetworkUtils.isNetworkAvailable(appContext)) {
                            // syncTrips takes no id, so every trip waiting to sync may be sent,
                            // not only this one.
                            tripClient.syncTrips(callback);
                        } else {
                            RoamSyncTripResponse response = new RoamSyncTripResponse();
                            Data data = new Data();
                            data.setIs_synced(false);
                            data.setTrip_id(id);
                            response.setMsg("sync_initiated");
                            response.setData(data);
                            callback.onSuccess(response);
                        }
                    } else {
                        ActiveTrips trips = db.getActiveTrip(id);
                        callback.onError(RoamErrors.syncStatusError(trips.getSyncStatus()));
                    }

                } else {
                    callback.onError(RoamErrors.tripNotEnded());
                }
            } else {
                callback.onError(RoamErrors.localTripNotFound());
            }
        }
    }

    /**
     * Method to get trip for specified user.
     *
     * @param tripId   Trip identifier.
     * @param callback callback triggered on success and failure.
     */
    public void getTrip(String tripId, RoamTripCallback callback) {
        Error error;
        if (TextUtils.isEmpty(tripId)) {
            error = RoamErrors.tripIdRequired();
            callback.onError(error);
        } else {
            OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
            // Local trip details come from the device, reported with status 201 like the other
            // trip responses.
            if (db.isLocalTrip(tripId)) {
                RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_object", "The details of trip for requested id.", db.getTripInfo(tripId));
                callback.onSuccess(response);
            } else if (!NetworkUtils.isNetworkAvailable(appContext)) {
                error = RoamErrors.tripNetworkUnavailable();
                callback.onError(error);
            } else if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.fetchTrip(tripId, callback);
            } else {
                error = RoamErrors.tripUserIdNotFound();
                callback.onError(error);
            }
        }
    }

    /**
     * Method to set baseurl, iot endpoints.
     *
     * @param publishableKey Publishable key of the SDK.
     * @param baseUrl  Specified base url of the sdk for localised operation.
     * @param endpoint Specified iot endpoint of the sdk for localised operation.
     */
    void setEndpoints(String publishableKey, String baseUrl, String endpoint) {
        // Both values are checked before either is stored, so a failed call changes nothing and
        // the lifecycle is not registered.
        if (TextUtils.isEmpty(baseUrl)) {
            ErrorLogger.logError(RoamErrors.configurationError("Base url not found"));
        } else if (TextUtils.isEmpty(endpoint)) {
            ErrorLogger.logError(RoamErrors.configurationError("Iot endpoint not found"));
        } else {
            preferences.setBaseUrl(baseUrl);
            preferences.setIotEndpoint(endpoint);
            registerLifecycle(publishableKey);
        }
    }

    /**
     * Method to set a JSON string of data to be associated with the user properties.
     *
     * @param userId Identifier of user.
     * @param data   JSON string of user properties.
     */
    void sendJsonData(String userId, JSONObject data) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ErrorLogger.logError(RoamErrors.networkUnavailable());
        } else if (TextUtils.isEmpty(userId)) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else if (TextUtils.isEmpty(preferences.getUserId())) {
            ErrorLogger.logError(RoamErrors.userIdNotFound());
        } else {
            tripClient.updateUserProperties(userId, data);
        }
    }

    /**
     * Method to update the current user properties of the sdk.
     *
     * @param userId   Identifier of user.
     * @param data     JSON string of user properties.
     * @param callback callback triggered on success and failure.
     */
    void sendJsonWithCallback(final String userId,
                              final JSONObject data, final RoamCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(preferences.getPublishKey())) {
                // As in initializeWithKey, a missing token starts authentication and the metadata
                // update runs only after it succeeds.
                if (null == preferences.getAccessToken()) {
                    enableAlwaysOnTracking();
                    tripClient.authenticate(new AuthRetryCallback() {
                        @Override
                        public void onSuccess() {
                            tripClient.updateUserMetadata(userId, data, callback);
                        }

                        @Override
                        public void onFailure(RoamError error) {
                            callback.onFailure(error);
                        }
                    });
                } else {
                    tripClient.updateUserMetadata(userId, data, callback);
                }
            } else {
                callback.onFailure(RoamErrors.invalidParameter());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }
    }

    /**
     * Method to allow mock location from the SDK or not.
     *
     * @param allowMockLocation Flag to indicate should allow the mock location from the SDK or not.
     */
    void setMockLocationAllowed(boolean allowMockLocation) {
        ErrorLogger.log(allowMockLocation ? "Allow mock location enabled" : "Allow mock location disabled");
        preferences.setMockLocationAllowed(allowMockLocation);
    }

    /**
     * Method to get a list of trips.
     *
     * @param offline  Flag to indicate should allow offline operation from the SDK or not.
     * @param callback callback triggered on success and failure.
     */
    public void getActiveTrips(boolean offline, RoamActiveTripsCallback callback) {
        // Offline mode lists only the trips on the device and needs neither network nor user id.
        if (!offline) {
            Error error;
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                error = RoamErrors.tripNetworkUnavailable();
                callback.onError(error);
            } else if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.getActiveTrips(callback);
            } else {
                error = RoamErrors.tripUserIdNotFound();
                callback.onError(error);
            }
        } else {
            OfflineTripDatabase tripDatabase = OfflineTripDatabase.getInstance(appContext);
            RoamActiveTripsResponse response = new RoamActiveTripsResponse(HttpURLConnection.HTTP_OK, "trip_list_success", "The lists of trips for requests filter and search options.", false, tripDatabase.getLocalTrips());
            callback.onSuccess(response);
        }
    }

    /**
     * Method to enable active tracking of the sdk.
     *
     * @param enable Flag to indicate either enable or disable the active tracking of the sdk.
     * @param msg    Debug msg to log to check whether tracking status caught by the SDK.
     */
    public void setTrackingActive(boolean enable, String msg) {
        try {
            // Without publish permission, the active flag is left unchanged.
            if (!preferences.isPublishAllowed()) {
                ErrorLogger.logError(RoamErrors.publishNotAllowed());
            } else {
                preferences.setPublishActive(enable);
                // On enable, the current location is published and then the cached locations are
                // flushed, so the queued points follow the latest one.
                if (enable) {
                    locationTracker.publishLocationUpdate();
                    locationTracker.flushLocationCache();
                }
                ErrorLogger.log(msg);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Method to save the detail of the user.
     *
     * @param showLogs   Flag to indicate should allow to show the logs or not.
     * @param token      Token of the user.
     * @param userId     User identifier.
     * @param callback   Callback identifier of the user.
     * @param locationId Location identifier of the user.
     * @param timeStamp  Time identifier of the user.
     */
    public void saveUserSettings(boolean showLogs, String token, String userId,
                                 int callback, String locationId, String timeStamp) {
        preferences.setShowLogs(showLogs);
        preferences.setToken(token);
        preferences.setSavedUserId(userId);
        preferences.setCallbackId(callback);
        preferences.setLocationId(locationId);
        preferences.setTimeStamp(timeStamp);
    }

    /**
     * Method to update user with save and publish flags.
     *
     * @param save     Flag to denote the locations should publish and save otherwise save to users.
     * @param publish  Flag to denote the locations should publish.
     * @param callback Callback triggered on success and failure.
     */
    void setPublishFlags(boolean save, boolean publish, RoamCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.updateUserFlags(save, publish, callback);
            } else {
                callback.onFailure(RoamErrors.userIdNotFound());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }

    }

    /**
     * Method to set all the flags from the sdk configuration (states).
     *
     * @param save     Flag to denote the locations should publish and save otherwise save to users.
     * @param publish  Flag to denote the locations should publish.
     * @param code     Third flag of the user settings.
     * @param tracking Fourth flag of the user settings.
     * @param callback Callback triggered on success and failure.
     */
    void setAllFlags(boolean save, boolean publish, boolean code, boolean tracking, RoamCallback callback) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                tripClient.updateUserSettings(save, publish, code, tracking, callback);
            } else {
                callback.onFailure(RoamErrors.userIdNotFound());
            }
        } else {
            callback.onFailure(RoamErrors.networkUnavailable());
        }
    }

    /**
     * Method to check whether the user has set location permissions or not.
     *
     * @return boolean Flag used to denote whether the user has location permission or not.
     */
    boolean hasLocationPermission() {
        return LocationUtils.hasLocationPermission(appContext);
    }

    /**
     * Method to check whether the user has granted activity recognition or not.
     *
     * @return boolean Flag used to denote whether the user has activity recognition permission or not.
     */
    boolean hasActivityPermission() {
        return LocationUtils.hasActivityPermission(appContext);
    }

    /**
     * Method to check whether the app is exempt from battery optimizations, the state that
     * disableBatteryOptimization asks the user for.
     *
     * @return boolean Flag used to denote whether battery optimizations no longer restrict the app.
     */
    boolean isBatteryOptimizationEnabled() {
        return LocationUtils.isIgnoringBatteryOptimizations(appContext);
    }

    /**
     * Method to enable accuracy engine with the default level.
     */
    public void enableAccuracyEngineHigh() {
        preferences.setAccuracyEngineEnabled(true);
        // Level 50 is the preset that this method uses, compared with the caller-chosen level in
        // enableAccuracyEngine.
        preferences.setAccuracyEngineLevel(50);
        ErrorLogger.log("Accuracy engine enabled");
    }

    /**
     * Method to start accuracy runner to get high accurate locations from the SDK.
     *
     * @param interval Interval of the runner.
     */
    void startAccuracyEngine(int interval) {
        RoamError error;

        if (TextUtils.isEmpty(preferences.getAccessToken())) {
            error = RoamErrors.sdkNotInitialized();
            ErrorLogger.logError(error);
        } else if (!LocationUtils.hasWifiAccess(appContext)
                || !LocationUtils.hasMobileAccess(appContext)) {
            error = RoamErrors.locationDisabled();
            ErrorLogger.logError(error);
        } else {
            try {
                if (preferences.isCompassEnabled()) {
                    AccuracyEngine.getInstance(appContext).start();
                }
                // Current updates are stopped before the batch sender starts, so two location
                // sources do not run together.
                locationTracker.stopCurrentUpdates();
                LocationBatchSender runner = new LocationBatchSender(appContext, interval);
                preferences.markLocationTracking();
                if (preferences.isStartTimeEnabled()) {
                    Date date = new Date();
                    preferences.setLocationStartTime(date.getTime());
                }
                // All exceptions are swallowed, so a failed start is silent, although location
                // tracking was already marked as started.
                runner.start();
            } catch (Exception ignored) {

            }
        }


    }

    /**
     * Method to destroy subscription for either location or trip events of specific user
     * or either location or trip events for all the users (sub user and current user).
     *
     * @param subscribe Flag to indicate either location or trip events or both.
     * @param userId    User identifier.
     */
    void unsubscribeFrom(Roam.Subscribe subscribe, String userId) {
        // An empty userId means every subscribed user plus the current user. The current id is
        // added only when it is set, so no null entry reaches users.get(i).equals.
        if (TextUtils.isEmpty(userId)) {
            Set<String> subscribedUsers = preferences.getSubscribedUsers();
            List<String> users = new ArrayList<>();
            users.addAll(subscribedUsers);
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                users.add(preferences.getUserId());
            }
            if (users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    if (subscribe.equals(Roam.Subscribe.LOCATION)) {
                        if (users.get(i).equals(preferences.getUserId())) {
                            subscribeLocation(false);
                        } else {
                            unsubscribeUserLocation(users.get(i));
                        }
                    } else if (subscribe.equals(Roam.Subscribe.EVENTS)) {
                        if (users.get(i).equals(preferences.getUserId())) {
                            subscribeEvents(false);
                        }
                    } else if (subscribe.equals(Roam.Subscribe.BOTH)) {
                        if (users.get(i).equals(preferences.getUserId())) {
                            subscribeLocation(false);
                            subscribeEvents(false);
                        } else {
                            unsubscribeUserLocation(users.get(i));
                        }
                    }
                }

            }
        } else {
            if (TextUtils.isEmpty(preferences.getUserId())) {
                ErrorLogger.logError(RoamErrors.userIdNotFound());
            } else if (subscribe.equals(Roam.Subscribe.LOCATION)) {
                if (userId.equals(preferences.getUserId())) {
                    subscribeLocation(false);
                } else {
                    unsubscribeUserLocation(userId);
                }
            } else if (subscribe.equals(Roam.Subscribe.EVENTS)) {
                if (userId.equals(preferences.getUserId())) {
                    subscribeEvents(false);
                }
            } else if (subscribe.equals(Roam.Subscribe.BOTH)) {
                if (userId.equals(preferences.getUserId())) {
                    subscribeLocation(false);
                    subscribeEvents(false);
                } else {
                    unsubscribeUserLocation(userId);
                }
            }
        }
    }

    /**
     * Method to only enable publish in mqtt but not save.
     *
     * @param publish Flag used to indicate only publish the locations.
     */
    public void enablePublishOnly(RoamPublish publish) {
        // Same as enablePublish, except that publish options are stored with saving turned off.
        setTrackingActive(true, "Location publish only enabled");
        preferences.setPublishOptions(publish, false);
    }

    /**
     * Method to reset the batch configuration.
     *
     * @param callback Callback triggered on success and failure.
     */
    public void resetBatchConfig(RoamBatchReceiverCallback callback) {
        preferences.setBatchEnabled(false);
        preferences.setBatchCount(1);
        preferences.setBatchWindow(0L);
        // Resetting drops every location batched so far, both plain and trip batches, without
        // sending them.
        LocationDatabase.getInstance(appContext).clearBatchLocations();
        LocationDatabase.getInstance(appContext).clearTripBatchLocations();
        List<BatchReceiverConfig> config = new ArrayList<>();
        BatchReceiverConfig onlineConfig = new BatchReceiverConfig();
        BatchReceiverConfig offlineConfig = new BatchReceiverConfig();

        offlineConfig.setNetworkState(NetworkState.OFFLINE.toString());
        offlineConfig.setBatchCount(1);
        offlineConfig.setBatchWindow(0L);

        onlineConfig.setNetworkState(NetworkState.ONLINE.toString());
        onlineConfig.setBatchCount(1);
        onlineConfig.setBatchWindow(0L);
        // Here the offline entry is added first, the reverse of setBatchConfig and getBatchConfig.
        config.add(offlineConfig);
        config.add(onlineConfig);
        callback.onSuccess(config);
    }

    /**
     * Method to reset the tracking configuration.
     *
     * @param callback Callback triggered on success and failure.
     */
    public void resetTrackingConfig(RoamTrackingConfigCallback callback) {
        TrackingConfig config = new TrackingConfig();
        config.setSource(Source.ALL.toString());
        config.setTimeout(1);
        config.setAccuracy(10);
        config.setDiscardLocation(false);
        // The configured flag is cleared before the preferences are reset.
        preferences.setTrackingConfigured(false);
        preferences.resetTrackingConfig();
        callback.onSuccess(config);
    }

    /**
     * Method to update the details of the trip.
     *
     * @param trip     Trip object used to describe the updated details of the trip.
     * @param callback Callback triggered on success and failure.
     */
    public void updateTrip(RoamTrip trip, RoamTripCallback callback) {
        Error error;
        if (!TextUtils.isEmpty(trip.tripId)) {
            OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
            if (db.isLocalTrip(trip.tripId)) {
                if (!db.isTripEnded(trip.tripId)) {
                    try {
                        // trip.tripId was already checked above, and the trip was already
                        // found to be local, so these inner checks always pass.
                        if (TextUtils.isEmpty(trip.tripId)) {
                            callback.onError(RoamErrors.tripIdRequired());
                        } else {
                            OfflineTripDatabase tripDatabase = OfflineTripDatabase.getInstance(appContext);
                            if (tripDatabase.isLocalTrip(trip.tripId)) {
                                // The stored user is chosen by trip.userId, but the value written
                                // is the current user id, not trip.userId.
                                if (TextUtils.isEmpty(trip.userId)) {
                                    tripDatabase.updateLocalTrip(null, trip.tripId, trip);
                                } else {
                                    tripDatabase.updateLocalTrip(preferences.getUserId(), trip.tripId, trip);
                                }
                                if (trip.stop != null && trip.stop.size() > 0) {
                                    // The new list is checked before stops not yet reached are
                                    // deleted, so an invalid stop leaves the stored stops as they
                                    // were.
                                    for (int i = 0; i < trip.stop.size(); i++) {
                                        if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2
                                                || trip.stop.get(i).getGeometry().get(0) == null || trip.stop.get(i).getGeometry().get(1) == null
                                                || trip.stop.get(i).getGeometryRadius() == null) {
                                            callback.onError(RoamErrors.invalidStop());
                                            return;
                                        }
                                    }
                                    tripDatabase.deleteUnarrivedStops(trip.tripId);
                                    for (int i = 0; i < trip.stop.size(); i++) {
                                        if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                                            callback.onError(RoamErrors.invalidStop());
                                            return;
                                        } else if (trip.stop.get(i).getGeometry().get(0) == null || trip.stop.get(i).getGeometry().get(1) == null) {
                                            callback.onError(RoamErrors.invalidStop());
                                            return;
                                        } else if (trip.stop.get(i).getGeometryRadius() == null) {
                                            callback.onError(RoamErrors.invalidStop());
                                            return;
                                        } else {
                                            // A stop with no id is added as new; a stop with an id
                                            // must already exist, otherwise the update stops with
                                            // stopNotFound.
                                            if (TextUtils.isEmpty(trip.stop.get(i).getId())) {
                                                tripDatabase.insertStop(preferences.getUserId(), trip.tripId, trip.stop.get(i).getMetadata(),
                                                        trip.stop.get(i).getDescription(), trip.stop.get(i).getName(),
                                                        trip.stop.get(i).getAddress(), trip.stop.get(i).getGeometryRadius(),
                                                        trip.stop.get(i).getGeometry());
                                            } else {
                                                if (!tripDatabase.hasStop(trip.stop.get(i).getId())) {
                                                    callback.onError(RoamErrors.stopNotFound());
                                                    return;
                                                }
                                                tripDatabase.updateStop(trip.stop.get(i).getId(), preferences.getUserId(), trip.tripId, trip.stop.get(i).getMetadata(),
                                                        trip.stop.get(i).getDescription(), trip.stop.get(i).getName(), trip.stop.get(i).getAddress(),
                                                        trip.stop.get(i).getGeometryRadius(), trip.stop.get(i).getGeometry());
                                            }
                                        }
                                    }
                                }
                                RoamTripResponse response = new RoamTripResponse(HttpURLConnection.HTTP_CREATED, "trip_updated", "The trip data is updated successfully for given id.", tripDatabase.getTripDetails(trip.tripId));
                                callback.onSuccess(response);
                            } else {
                                callback.onError(RoamErrors.localTripNotFound());
                            }
                        }
                    } catch (Exception ex) {
                        callback.onError(RoamErrors.tripUpdateFailed());
                    }
                } else {
                    error = RoamErrors.tripAlreadyEnded();
                    callback.onError(error);
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    error = RoamErrors.tripNetworkUnavailable();
                    callback.onError(error);
                } else if (trip.stop != null && trip.stop.size() > 0) {
                    for (int i = 0; i < trip.stop.size(); i++) {
                        if (trip.stop.get(i).getGeometry() == null || trip.stop.get(i).getGeometry().size() != 2) {
                            error = RoamErrors.invalidStop();
                            callback.onError(error);
                            return;
                        } else if (trip.stop.get(i).getGeometryRadius() == null) {
                            error = RoamErrors.invalidStop();
                            callback.onError(error);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(preferences.getUserId())) {
                        tripClient.updateTrip(trip, callback);
                    } else {
                        error = RoamErrors.tripUserIdNotFound();
                        callback.onError(error);
                    }
                } else {
                    if (!TextUtils.isEmpty(preferences.getUserId())) {
                        tripClient.updateTrip(trip, callback);
                    } else {
                        error = RoamErrors.tripUserIdNotFound();
                        callback.onError(error);
                    }
                }

            }
        } else {
            error = RoamErrors.tripIdRequired();
            callback.onError(error);
        }
    }

    /**
     * Method to register activity lifecycle callbacks with the application context.
     *
     * @param publishableKey Publishable key of the SDK.
     */
    void registerLifecycle(String publishableKey) {
        // Depends on appContext being the Application, which the constructor ensures.
        Application application = (Application) appContext;
        // The tracker is registered only on the first call, so later calls add no duplicate
        // lifecycle callbacks.
        if (lifecycleTracker == null) {
            lifecycleTracker = new ActivityLifecycleTracker(appContext, preferences, locationTracker);
            application.registerActivityLifecycleCallbacks(lifecycleTracker);
        }
        // The user key is stored before the network and id checks, so it is kept even when those
        // checks fail.
        preferences.setUserKey(publishableKey);
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            RoamError error = RoamErrors.networkUnavailable();
            ErrorLogger.logError(error);
        } else if (!TextUtils.isEmpty(publishableKey)) {
            if (null == preferences.getAccessToken()) {
                enableAlwaysOnTracking();
                tripClient.authenticate(new AuthRetryCallback() {
                    @Override
                    public void onSuccess() {
                        ErrorLogger.log("Success");
                    }

                    @Override
                    public void onFailure(RoamError error) {
                        ErrorLogger.logError(error);
                    }
                });
            }
        } else {
            RoamError error = RoamErrors.invalidParameter();
            ErrorLogger.logError(error);
        }
    }

    /**
     * Method to get details of the received trip.
     *
     * @param tripId   Trip identifier.
     * @param callback Callback triggered on success and failure.
     */
    public void fetchTripDetails(String tripId, RoamTripCallback callback) {
        Error error;
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
        // Local trip summaries are built on the device and returned through the callback.
        if (db.isLocalTrip(tripId)) {
            db.loadTripSummary(tripId, callback);
        } else {
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                error = RoamErrors.tripNetworkUnavailable();
                callback.onError(error);
            } else if (!TextUtils.isEmpty(tripId)) {
                tripClient.fetchTripDetails(tripId, callback);
            } else {
                error = RoamErrors.tripIdRequired();
                callback.onError(error);
            }
        }
    }

    /**
     * Method to enable compass of the SDK.
     *
     * @param isEnable Flag to indicate either enable or disable the compass mode.
     */
    void setCompassEnabled(boolean isEnable) {
        preferences.setCompassEnabled(isEnable);
        ErrorLogger.log(isEnable ?
                "Compass is enabled" : "Compass is disabled");
    }

    /**
     * Method to check whether the user has network access or not.
     *
     * @return boolean Flag used to denote whether the user has network access or not.
     */
    boolean hasNetworkAccess() {
        return LocationUtils.hasNetworkAccess(appContext);
    }

    /**
     * Method to set accuracy level of the SDK.
     *
     * @param accuracy Accuracy level of the sdk.
     */
    public void setAccuracyLevel(int accuracy) {
        // Zero and negative levels are ignored without any error.
        if (accuracy > 0) {
            preferences.setAccuracyLevel(accuracy);
        }
    }

    /**
     * Method to set device id for the specified user.
     *
     * @param id Device identifier.
     */
    void setDeviceId(String id) {
        // The first id is stored. A later id that differs, ignoring case, is saved in place of
        // the old one and refreshes the user session.
        if (null == preferences.getDeviceId()) {
            preferences.setDeviceId(id);
        } else {
            if (!id.equalsIgnoreCase(preferences.getDeviceId())) {
                preferences.setDeviceId(id);
                if (preferences.getUserId() != null) {
                    tripClient.updateUserSession();
                }
            }
        }
    }

    /**
     * Method to set background mode of the sdk.
     *
     * @param isEnable Flag to indicate either enable or disable the background mode of the sdk.
     */
    void setBackgroundMode(boolean isEnable) {
        preferences.setBackgroundMode(isEnable);
    }

    /**
     * Method to check whether the user has wifi access or not.
     *
     * @return boolean Flag used to denote whether the user has wifi access or not.
     */
    boolean hasWifiAccess() {
        return LocationUtils.hasWifiAccess(appContext);
    }

    /**
     * Method to set batch count limit of the SDK.
     *
     * @param count Count limit of the SDK.
     */
    public void setBatchCountLimit(int count) {
        // Zero is accepted; only negative counts are ignored.
        if (count >= 0) {
            preferences.setBatchCountLimit(count);
        }
    }

    /**
     * Method to set token for a specified user to the SDK.
     *
     * @param token Unique token for the user.
     */
    void setUserToken(String token) {
        // The token is stored even when it is empty or there is no network; only the server update
        // is skipped.
        preferences.setUserToken(token);
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ErrorLogger.logError(RoamErrors.networkUnavailable());
        } else if (TextUtils.isEmpty(token)) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else if (!TextUtils.isEmpty(preferences.getUserId())) {
            tripClient.updateUserInfo();
        }
    }

    /**
     * Method to enable offline tracking of the sdk.
     *
     * @param offline Flag to indicate either enable or disable the offline tracking of the sdk.
     */
    public void setOfflineTracking(boolean offline) {
        try {
            ErrorLogger.log(offline ?
                    "Offline tracking enabled" : "Offline tracking disabled");
            preferences.setOfflineTracking(offline);
            // The tracker is updated after the flag is stored, so it applies the new offline
            // setting.
            locationTracker.updateTracking();
        } catch (Exception ignored) {

        }
    }

    /**
     * Method to check whether the user has mobile data access or not.
     *
     * @return boolean Flag used to denote whether the user has mobile data access or not.
     */
    boolean hasMobileAccess() {
        return LocationUtils.hasMobileAccess(appContext);
    }

    /**
     * Method to create subscription for a specified trip.
     *
     * @param trip Trip identifier.
     */
    void subscribeTrip(String trip) {
        if (TextUtils.isEmpty(trip)) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else {
            OfflineTripDatabase db = OfflineTripDatabase.getInstance(appContext);
            if (db.hasTrip(trip)) {
                // Subscribing the trip that is already subscribed is an error; any other trip
                // replaces it, so at most one trip is subscribed at a time.
                if (TextUtils.isEmpty(preferences.getSubscribedTrip()) ||
                        !preferences.getSubscribedTrip().equals(trip)) {
                    ErrorLogger.log("Subscribed trip successfully");
                    preferences.setSubscribedTrip(trip);
                } else {
                    ErrorLogger.logError(RoamErrors.tripAlreadySubscribed());
                }
            } else {
                ErrorLogger.logError(RoamErrors.subscribeTripNotFound());
            }
        }
    }

    /**
     * Method to create subscription for trip events of current user.
     *
     * @param subscribe Flag used to denote subscribe or unsubscribe.
     */
    void subscribeEvents(boolean subscribe) {
        RoamError error;
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            error = RoamErrors.networkUnavailable();
            ErrorLogger.logError(error);
        } else if (TextUtils.isEmpty(preferences.getUserId())) {
            error = RoamErrors.userIdNotFound();
            ErrorLogger.logError(error);
        } else if (!preferences.isPublishAllowed()) {
            error = RoamErrors.publishNotAllowed();
            ErrorLogger.logError(error);
        } else if (!preferences.isEventsSubscriptionAllowed()) {
            error = RoamErrors.subscriptionNotAllowed();
            ErrorLogger.logError(error);
        } else {
            // The flag is stored before the client call, so preferences record the request even if
            // the client call fails.
            preferences.setEventsSubscribed(subscribe);
            if (subscribe) {
                ErrorLogger.log("Subscribed events successfully");
                RoamClient.getInstance(appContext).subscribeEvents();
            } else {
                ErrorLogger.log("Unsubscribed events successfully");
                RoamClient.getInstance(appContext).unSubscribeEvents();
            }
        }
    }

    /**
     * Method to check whether the user has bluetooth access or not.
     *
     * @return boolean Flag used to denote whether the user has bluetooth access or not.
     */
    boolean hasBluetoothAccess() {
        return LocationUtils.hasBluetoothAccess(appContext);
    }

    /**
     * Method to disable accuracy configuration of the SDK.
     */
    public void disableAccuracyEngine() {
        preferences.setAccuracyEngineEnabled(false);
        preferences.setAccuracyEngineLevel(0);
        ErrorLogger.log("Accuracy engine disabled");
    }

    /**
     * Method to create subscription for location updates of specified user.
     *
     * @param userId User identifier.
     */
    void subscribeUserLocation(String userId) {
        RoamError error;
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            error = RoamErrors.networkUnavailable();
            ErrorLogger.logError(error);
        } else if (TextUtils.isEmpty(preferences.getUserId())) {
            error = RoamErrors.userIdNotFound();
            ErrorLogger.logError(error);
        } else if (TextUtils.isEmpty(userId)) {
            error = RoamErrors.invalidParameter();
            ErrorLogger.logError(error);
        } else if (!preferences.isPublishAllowed()) {
            error = RoamErrors.publishNotAllowed();
            ErrorLogger.logError(error);
        } else {
            Set<String> subscribedUsers = new HashSet<>();
            // The stored set is changed in place when it is not empty. A new set is used only when
            // none is stored.
            if (preferences.getSubscribedUsers().size() != 0) {
                subscribedUsers = preferences.getSubscribedUsers();
            }
            subscribedUsers.add(userId);
            preferences.setSubscribedUsers(subscribedUsers);
            ErrorLogger.log("Subscribed users location successfully");
            // Every stored user is sent each time, not just the one added.
            if (preferences.getSubscribedUsers().size() != 0) {
                RoamClient.getInstance(appContext).subscribeUserLocations(preferences.getSubscribedUsers());
            }
        }
    }

    /**
     * Method to create subscription for location updates of current user.
     *
     * @param subscribe Flag used to denote subscribe or unsubscribe.
     */
    void subscribeLocation(boolean subscribe) {
        if (TextUtils.isEmpty(preferences.getUserId())) {
            ErrorLogger.logError(RoamErrors.userIdNotFound());
        } else if (!preferences.isPublishAllowed()) {
            ErrorLogger.logError(RoamErrors.publishNotAllowed());
        } else if (!preferences.isLocationSubscriptionAllowed()) {
            ErrorLogger.logError(RoamErrors.subscriptionNotAllowed());
        } else {
            ErrorLogger.log(subscribe ?
                    "Subscribed location successfully" : "Unsubscribed location successfully");
            // Only the preference flag changes here; no client call is made for the current user.
            preferences.setLocationSubscribed(subscribe);
        }
    }

    /**
     * Method to refresh location permissions of the sdk.
     */
    void refreshPermissions() {
        LocationUtils.refreshPermissions(appContext);
    }

    /**
     * Method to delete subscription of specified trip.
     *
     * @param trip Trip identifier of the specified user.
     */
    void unsubscribeTrip(String trip) {
        if (TextUtils.isEmpty(trip)) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else if (TextUtils.isEmpty(preferences.getSubscribedTrip())) {
            ErrorLogger.logError(RoamErrors.noTripSubscribed());
        } else {
            ErrorLogger.log("Unsubscribed trip successfully");
            preferences.clearSubscribedTrip();
        }
    }

    /**
     * Method to initialize the SDK with the provided application context.
     */
    public void initializeSdk() {
        ApiResponse.initialize(appContext, preferences);

    }

    /**
     * Method to delete subscription of specified user.
     *
     * @param userId Unique identifier associated with the user.
     */
    void unsubscribeUserLocation(String userId) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ErrorLogger.logError(RoamErrors.networkUnavailable());
        } else if (TextUtils.isEmpty(userId)) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else if (preferences.getSubscribedUsers().size() == 0) {
            ErrorLogger.logError(RoamErrors.invalidParameter());
        } else {
            RoamClient.getInstance(appContext).unSubscribeUserLocations(userId);
            Set<String> subscribedUsers = preferences.getSubscribedUsers();
            subscribedUsers.remove(userId);
            preferences.setSubscribedUsers(subscribedUsers);
            ErrorLogger.log("Unsubscribed users location successfully");
        }
    }

    /**
     * Method to process the stored logs of the sdk.
     */
    void exportToFile() {
        LogDatabase.getInstance(appContext).exportLogs();
    }

    /**
     * Get unique id of the user.
     *
     * @return String Unique identifier associated with the user.
     */
    String getUniqueId() {
        // Returns the unique id, not the user id used by the other methods.
        return preferences.getUniqueId();
    }

    /**
     * Method to check whether the user has gps access or not.
     *
     * @return boolean Flag used to denote whether the user has gps access or not.
     */
    boolean hasGpsPermission() {
        return LocationUtils.hasGpsPermission(appContext);
    }

    /**
     * Method to check whether user id is set with sdk or not.
     *
     * @return boolean Flag used to denote whether the user has set user id with sdk or not.
     */
    boolean isUserIdSet() {
        return preferences.isUserIdSet();
    }

    /**
     * Method to stop publishing locations.
     */
    public void stopPublishing() {
        setTrackingActive(false, "Location stop publishing");
    }

    /**
     * Stop's the LocationService listening and publish location update to server
     */
    public void stopTracking() {
        try {
            LogDatabase.getInstance(appContext).addLog("Method: stopTracking()");
            LogDatabase.getInstance(appContext).addLog("Tracking stopped");
            // Tracking state and mode are reset before the tracker stops, and queued batch
            // locations are sent only after the stop.
            preferences.resetTrackingState();
            ErrorLogger.log("Tracking stopped");
            preferences.resetTrackingMode();
            locationTracker.stopTracking();
            if (preferences.isBatchEnabled()) {
                locationTracker.sendStoredLocations();
            }
        } catch (SdkException ignored) {

        }
    }

    /**
     * Method to delete all subscriptions of trips.
     */
    void unsubscribeAllTrips() {
        ErrorLogger.log("Unsubscribed all trip successfully");
        preferences.clearSubscribedTrip();
    }

}
