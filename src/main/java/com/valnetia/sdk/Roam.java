/*
 * Static entry point to a location-tracking SDK in which one shared RoamController, created by
 * initialize, receives the calls. Nearly every method first checks that the controller exists.
 * When it does not, the method logs RoamErrors.managerNotInitialized and returns early, yielding
 * null where a value is returned. Callers must therefore run initialize first. Trip, tracking,
 * publishing, subscription and permission calls are then forwarded mostly unchanged, with a few
 * methods raising small intervals to 10 or setting shared ActivityUtils state before delegating.
 */
package com.valnetia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.exceptions.RoamNotInitializedException;
import com.valnetia.sdk.callback.CompassCallback;
import com.valnetia.sdk.callback.RoamBatchReceiverCallback;
import com.valnetia.sdk.callback.RoamCallback;
import com.valnetia.sdk.callback.RoamLocationCallback;
import com.valnetia.sdk.callback.RoamLogoutCallback;
import com.valnetia.sdk.callback.RoamTrackingConfigCallback;
import com.valnetia.sdk.callback.RoamTripStatusCallback;
import com.valnetia.sdk.permissions.LocationUtils;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.tracking.device.DeviceInfo;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamActiveTripsCallback;
import com.valnetia.sdk.trips_v2.callback.RoamDeleteTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamSyncTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;

import java.util.Map;

import org.json.JSONObject;

public class Roam {

    /**
     * Selects the stream that subscribe and unSubscribe target, and is passed straight to the
     * controller.
     */
    public enum Subscribe {
        EVENTS,
        LOCATION,
        BOTH
    }

    /**
     * Shared controller that is null until an initialize overload runs and is replaced by each
     * later initialize call.
     */
    private static RoamController manager;

    public static final String EXTRA = "RoamkHandler";

    /**
     * Public request codes, each a distinct value for one permission or settings request.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 10221;
    public static final int REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION = 10222;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 10224;
    public static final int REQUEST_CODE_LOCATION_ENABLED = 10225;
    public static final int REQUEST_CODE_ACTIVITY_RECOGNITION = 10226;
    public static final int REQUEST_CODE_POST_NOTIFICATION = 10227;


    /**
     * Throws RoamNotInitializedException when no controller exists. Methods that test manager
     * first never reach this throw, but selfUserLogout and setForegroundNotification can.
     */
    private static RoamController getInstance() {
        if (manager != null) {
            return manager;
        }
        throw new RoamNotInitializedException("Roam instance can't be with null context");
    }


    /**
     * The controller is assigned before getInstance is called, since getInstance would throw
     * otherwise. The method then stores the publishable key and seeds the accuracy level from
     * DeviceInfo.
     */
    public static void initialize(Context context, String key) {
        manager = RoamController.getInstance(context);
        getInstance().setPublishableKey(key);
        getInstance().setAccuracyLevel(DeviceInfo.getAccuracyLevel());
    }

    /**
     * Same order as the key-only overload, except that setEndpoints stores the key together with
     * the base URL and IoT endpoint.
     */
    public static void initialize(Context context, String publishableKey, String baseUrl, String iotEndpoint) {
        manager = RoamController.getInstance(context);
        getInstance().setEndpoints(publishableKey, baseUrl, iotEndpoint);
        getInstance().setAccuracyLevel(DeviceInfo.getAccuracyLevel());
    }


    /**
     * Guard pattern repeated below: without a controller, the call is logged through ErrorLogger
     * and dropped instead of throwing.
     */
    public static void exportToFile() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().exportToFile();
    }


    /**
     * The network state, maxSize and maxTime are forwarded as they are, with no range check here.
     * The outcome arrives through the callback.
     */
    public static void setBatchReceiverConfig(NetworkState networkState, final int maxSize, final int maxTime, RoamBatchReceiverCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setBatchConfig(networkState, maxSize, maxTime, callback);
    }

    /**
     * Get the current Batch Receiver configuration
     *
     * @param callback Response callback
     */

    public static void getBatchReceiverConfig(RoamBatchReceiverCallback callback) {
        // Reads the settings stored by setBatchReceiverConfig through the same callback type.
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getBatchConfig(callback);
    }

    /**
     * The no-argument form maps to the controller's enableAccuracyEngineHigh.
     */
    public static void enableAccuracyEngine() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().enableAccuracyEngineHigh();
    }

    /**
     * Forwards an explicit priority instead of the fixed high setting used by the no-argument
     * overload.
     */
    public static void enableAccuracyEngine(int priority) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().enableAccuracyEngine(priority);
    }

    /**
     * Stores through setMockLocationAllowed whether mock locations are accepted.
     */
    public static void allowMockLocation(boolean value) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setMockLocationAllowed(value);
    }

    public static void disableAccuracyEngine() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().disableAccuracyEngine();
    }

    /**
     * The count is stored as the controller's batch count limit.
     */
    public static void updateLocationWhenStationary(int count) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setBatchCountLimit(count);
    }

    public static void logger(boolean allow) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setBackgroundMode(allow);
    }

    /**
     * Both this method and getEventsStatus forward to requestUserAction, so they give the same
     * callback result.
     */
    public static void getListenerStatus(RoamCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().requestUserAction(callback);
    }

    public static void getEventsStatus(RoamCallback listener) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().requestUserAction(listener);
    }

    /**
     * All four flags are applied in one setAllFlags call. toggleListener below sets only the
     * listener and trip flags, through setPublishFlags.
     */
    public static void toggleEvents(boolean events, boolean location, boolean trip, boolean actions, RoamCallback listener) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setAllFlags(events, location, trip, actions, listener);
    }

    public static void toggleListener(boolean listener, boolean trip, RoamCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setPublishFlags(listener, trip, callback);
    }


    /**
     * Hands the device token and listener to initializeWithKey. The result arrives through the
     * listener rather than as a return value.
     */
    public static void getUser(String deviceToken, RoamCallback listener) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().initializeWithKey(deviceToken, listener);
    }


    /**
     * Triggers the controller's refreshPermissions and returns nothing to the caller.
     */
    public static void disableBatteryOptimization() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().refreshPermissions();
    }

    /**
     * The Boolean-returning methods here return null before initialize, so callers must check for
     * null before unboxing the result to boolean.
     */
    public static Boolean isBatteryOptimizationEnabled() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().isBatteryOptimizationEnabled();
    }


    /**
     * Starts location tracking in the given mode.
     *
     * @param mode tracking mode
     */
    public static void startTracking(RoamTrackingMode mode) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // This check runs after the controller check, so an SDK without a controller logs that
        // error even when mode is also null.
        if (mode == null) {
            ErrorLogger.log(RoamErrors.nullTrackingMode());
            return;
        }
        getInstance().startTracking(mode);
    }

    /**
     * Stops location tracking.
     */
    public static void stopTracking() {
        // Also reached from endTrip when its stopTracking argument is true.
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().stopTracking();
    }

    /**
     * Forwards to enablePublish. publishOnly further down sends the same argument to
     * enablePublishOnly.
     */
    public static void publishAndSave(RoamPublish publish) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().enablePublish(publish);
    }

    /**
     * Publishes location updates; intervals of 10 or less are raised to 10.
     *
     * @param accuracy Accuracy level
     * @param interval update interval
     * @param publish  publish config
     */
    public static void updateCurrentLocation(RoamTrackingMode.DesiredAccuracy accuracy, int interval, RoamPublish publish) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // The comparison is strict: an interval of 11 stays 11, while 10, 5 or any negative value
        // is sent as 10.
        if (interval > 10) {
            getInstance().startPublishTracking(accuracy, interval, publish);
        } else {
            getInstance().startPublishTracking(accuracy, 10, publish);
        }
    }

    public static void stopPublishing() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().stopPublishing();
    }

    /**
     * Applies the same floor before startAccuracyEngine, so getCurrentLocation(3) starts it with
     * 10.
     */
    public static void getCurrentLocation(int interval) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        if (interval > 10) {
            getInstance().startAccuracyEngine(interval);
        } else {
            getInstance().startAccuracyEngine(10);
        }
    }

    /**
     * Applies the same floor of 10 but routes to startLocationTracking, which reports through the
     * callback.
     */
    public static void getCurrentLocation(RoamTrackingMode.DesiredAccuracy accuracy, int interval, RoamLocationCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        if (interval > 10) {
            getInstance().startLocationTracking(accuracy, interval, callback);
        } else {
            getInstance().startLocationTracking(accuracy, 10, callback);
        }
    }

    /**
     * The result comes from the controller's isUserIdSet, or is null before initialize.
     */
    public static Boolean isLocationTracking() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().isUserIdSet();
    }

    public static void startTrip(String tripId, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // Sets the shared static ActivityUtils.delayMillis to 500 before sending START. The value
        // stays set for every later reader of that field.
        ActivityUtils.delayMillis = 500;
        getInstance().updateTripStatus(RoamTrackingMode.TrackingCommand.START, tripId, callback);
    }

    /**
     * createTrip and updateTrip forward the RoamTrip object unchanged and leave delayMillis as it
     * is.
     */
    public static void createTrip(RoamTrip trip, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().createTrip(trip, callback);
    }

    public static void updateTrip(RoamTrip trip, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().updateTrip(trip, callback);
    }

    /**
     * The deletion result is reported through its own RoamDeleteTripCallback type.
     */
    public static void deleteTrip(String tripId, RoamDeleteTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().deleteTrip(tripId, callback);
    }

    /**
     * The status for the given trip id is delivered through the callback.
     */
    public static void getTripStatus(String tripId, RoamTripStatusCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getTripStatus(tripId, callback);
    }

    /**
     * This overload starts a RoamTrip with its own tracking mode through controller.startTrip,
     * instead of sending a START command by id. It does not touch delayMillis.
     */
    public static void startTrip(RoamTrip trip, RoamTrackingMode mode, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().startTrip(trip, mode, callback);
    }

    public static void pauseTrip(String tripId, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // Like the id-based startTrip, this sets delayMillis to 500 first and then sends PAUSE.
        ActivityUtils.delayMillis = 500;
        getInstance().updateTripStatus(RoamTrackingMode.TrackingCommand.PAUSE, tripId, callback);
    }

    public static void resumeTrip(String tripId, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // Sets delayMillis to 500 first and then sends RESUME for the trip id.
        ActivityUtils.delayMillis = 500;
        getInstance().updateTripStatus(RoamTrackingMode.TrackingCommand.RESUME, tripId, callback);
    }

    public static void endTrip(String tripId, Boolean stopTracking, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // When the flag is true, tracking is stopped through the public stopTracking, which runs
        // its own controller check, before the STOP command is sent.
        if (stopTracking) {
            stopTracking();
        }
        // The STOP command follows the same delayMillis assignment as the other id-based trip
        // commands.
        ActivityUtils.delayMillis = 500;
        getInstance().updateTripStatus(RoamTrackingMode.TrackingCommand.STOP, tripId, callback);
    }

    /**
     * Details come from fetchTripDetails and arrive through the callback.
     */
    public static void getTripSummary(String tripId, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().fetchTripDetails(tripId, callback);
    }

    /**
     * The interval, distance, source and debug flag are forwarded unchanged. getTrackingConfig and
     * resetTrackingConfig report through the same RoamTrackingConfigCallback type.
     */
    public static void setTrackingConfig(int minTimeInterval, int minDistance, Source source, boolean debugMode, RoamTrackingConfigCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setTrackingConfig(minTimeInterval, minDistance, source, debugMode, callback);
    }

    public static void getTrackingConfig(RoamTrackingConfigCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getTrackingConfig(callback);
    }

    public static void resetTrackingConfig(RoamTrackingConfigCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().resetTrackingConfig(callback);
    }


    /**
     * Resets the batch settings through the controller's resetBatchConfig and reports through the
     * batch callback.
     */
    public static void resetBatchReceiverConfig(RoamBatchReceiverCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().resetBatchConfig(callback);
    }


    /**
     * Compass state is set here and read back through isCompassEnabled's CompassCallback rather
     * than a return value.
     */
    public static void enableCompass(boolean enable) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setCompassEnabled(enable);
    }

    public static void isCompassEnabled(CompassCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getCompassStatus(callback);
    }

    public static void setTrackingInAppState(RoamTrackingMode.AppState state) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setAppState(state);
    }

    public static void syncTrip(String tripId, RoamSyncTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().syncTrip(tripId, callback);
    }

    public static void getTrip(String tripId, RoamTripCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getTrip(tripId, callback);
    }

    /**
     * onlyActive is passed unchanged to the controller's getActiveTrips.
     */
    public static void getActiveTrips(boolean onlyActive, RoamActiveTripsCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().getActiveTrips(onlyActive, callback);
    }


    public static void setDeviceToken(String accessToken) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setUserToken(accessToken);
    }


    /**
     * Pairs the chosen Subscribe stream with a user id for subscribeTo.
     */
    public static void subscribe(Subscribe event, String userId) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().subscribeTo(event, userId);
    }


    public static void unSubscribe(Subscribe event) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        // Passes an empty user id to unsubscribe from the event.
        getInstance().unsubscribeFrom(event, "");
    }

    /**
     * Explicit-user form of unSubscribe that forwards the given id unchanged.
     */
    public static void unSubscribe(Subscribe event, String userId) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().unsubscribeFrom(event, userId);
    }

    public static void subscribeTrip(String tripId) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().subscribeTrip(tripId);
    }

    public static void unSubscribeTrip(String tripId) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().unsubscribeTrip(tripId);
    }

    /**
     * With no id, every trip subscription is dropped through unsubscribeAllTrips.
     */
    public static void unSubscribeTrip() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().unsubscribeAllTrips();
    }


    /**
     * Returns the controller's getUniqueId, or null before initialize.
     */
    public static String getDeviceToken() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().getUniqueId();
    }


    public static void logout(RoamLogoutCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().logoutUser(callback);
    }

    /**
     * Calls getInstance without the manager check, so before initialize this throws
     * RoamNotInitializedException instead of logging.
     */
    public static void selfUserLogout() {
        getInstance().initializeSdk();
    }


    public static void publishOnly(RoamPublish publish) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().enablePublishOnly(publish);
    }

    /**
     * Also skips the manager check, so it throws RoamNotInitializedException before initialize.
     * All six values go to saveUserSettings in one call.
     */
    public static void setForegroundNotification(boolean color, String iconHex, String title, int id, String description, String channel) {
        getInstance().saveUserSettings(color, iconHex, title, id, description, channel);
    }

    public static void stationaryDurationCondition(int time) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setAccuracyLevel(time);
    }

    public static void offlineLocationTracking(boolean location) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().setOfflineTracking(location);
    }


    /**
     * Sends the tag and JSON through sendJsonData with no callback, so the caller gets no outcome.
     */
    public static void setDescription(String tag, JSONObject jsonObject) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().sendJsonData(tag, jsonObject);
    }


    /**
     * Posts the JSON to publishUri through sendJsonWithCallback, and the outcome arrives through
     * the callback.
     */
    public static void createUser(String publishUri, JSONObject jsonObject, RoamCallback callback) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().sendJsonWithCallback(publishUri, jsonObject, callback);
    }

    /**
     * Turns a push payload map into a Bundle through buildTypeBundle. It returns null before
     * initialize, so callers must check the result.
     */
    public static Bundle notificationReceiveHandler(Map<String, String> payload) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().buildTypeBundle(payload);
    }

    /**
     * Hands the opened notification's Intent to the controller's onIntentReceived.
     */
    public static void notificationOpenedHandler(Intent intent) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        getInstance().onIntentReceived(intent);
    }


    /**
     * Permission requests go to the static LocationUtils rather than the controller, yet the guard
     * still makes them require initialize.
     */
    public static void requestLocationPermission(Activity activity) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        LocationUtils.requestLocation(activity);
    }

    public static void requestBackgroundLocationPermission(Activity activity) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        LocationUtils.requestBackgroundLocation(activity);
    }

    public static void requestLocationServices(Activity activity) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        LocationUtils.requestLocationServices(activity);
    }

    public static void requestActivityPermission(Activity activity) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        LocationUtils.requestActivityRecognition(activity);
    }

    public static void requestPostNotificationPermission(Activity activity) {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return;
        }
        LocationUtils.requestPostNotification(activity);
    }

    /**
     * Each check below asks the controller and returns null before initialize.
     */
    public static Boolean checkLocationPermission() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().hasLocationPermission();
    }

    public static Boolean checkBackgroundLocationPermission() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().hasNetworkAccess();
    }

    public static Boolean checkLocationServices() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().hasMobileAccess();
    }

    public static Boolean checkActivityPermission() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().hasActivityPermission();
    }

    public static Boolean checkPostNotificationPermission() {
        if (manager == null) {
            ErrorLogger.log(RoamErrors.managerNotInitialized());
            return null;
        }
        return getInstance().hasBluetoothAccess();
    }
}
