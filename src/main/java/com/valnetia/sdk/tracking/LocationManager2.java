/*
 * Receives fixes from SingleLocationRequest and BatchLocationRequest through the LocationListener2
 * callbacks, and from GeofenceManager through processLocation. Each fix is fanned out: a broadcast
 * intent to the host app (a single fix, a batch or an error), a JSON payload saved in
 * LocationDatabase, and an MQTT publish through RoamClient when publishing is enabled and ready
 * and the network is up. When publishing is off, a location counter is reported through
 * RoamApiClient once an hour has passed since counting began. The class also starts and stops
 * RoamLocationService according to the tracking flags, the schedule and the network, and it
 * registers one process-wide BootEventReceiver for provider and geofence broadcasts.
 * PreferenceStore holds the shared state: tracking and batch settings, the publishing guard, the
 * last location and the counters.
 */
package com.valnetia.sdk.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valnetia.sdk.NetworkState;
import com.valnetia.sdk.RoamController;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.api.LocationJson;
import com.valnetia.sdk.api.RoamApiClient;
import com.valnetia.sdk.aws.RoamClient;
import com.valnetia.sdk.callback.PublishCallback;
import com.valnetia.sdk.callback.RoamLocationCallback;
import com.valnetia.sdk.core.event.BootEventReceiver;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.LocationRecorder;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamLocation;
import com.valnetia.sdk.service.RoamLocationService;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.offline.db.LocationDatabase;
import com.valnetia.sdk.offline.db.LogDatabase;
import com.valnetia.sdk.tracking.device.DeviceInfo;
import com.valnetia.sdk.tracking2.AccuracyEngine;
import com.valnetia.sdk.tracking2.BatchLocationRequest;
import com.valnetia.sdk.tracking2.LocationListener2;
import com.valnetia.sdk.tracking2.SingleLocationRequest;
import com.valnetia.sdk.tracking2.TrackingController;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.utils.NetworkUtils;
import com.valnetia.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * A LocationManager is a wrapper for {@link SingleLocationRequest},
 * {@link BatchLocationRequest}, and {@link AccuracyEngine}.
 * It manages the location broadcasts and the receiver registration.
 *
 * @see SingleLocationRequest
 * @see BatchLocationRequest
 * @see AccuracyEngine
 */
public final class LocationManager2 implements LocationListener2 {

    private Context context;
    private PreferenceStore settings;
    private LogDatabase logger;
    /**
     * Set by each request method and never cleared here. When it is null, onLocationUpdate treats
     * a fix as a stop and onLocationError broadcasts the error instead.
     */
    private RoamLocationCallback callback;
    /**
     * Static, so one registration is shared by every instance, including the one each
     * GeofenceManager creates. Register and unregister therefore work from any instance.
     */
    private static BootEventReceiver receiver;
    private LocationDatabase locationStore;


    public LocationManager2(Context context) {
        this.context = context;
        this.logger = LogDatabase.getInstance(context);
        this.locationStore = LocationDatabase.getInstance(context);
        this.settings = PreferenceStore.getInstance(context);
    }

    private void handleStopLocation(Location location, float accuracy) throws SdkException {
        try {
            // The STOP broadcast goes out first, whether or not publishing is on.
            broadcastResult(location, accuracy, ActivityUtils.ActivityType.STOP.toString(), null, null);

            if (!settings.isPublishEnabled() || !settings.isPublishReady()) {

                flushOfflineStaleLocations();

            } else {
                DeviceInfo.refresh(context);
                boolean network = NetworkUtils.isConnected(context);
                String locationId = ActivityUtils.generateId();
                // A stop payload uses tracking flag "F", the mode "manual" and a null timestamp,
                // unlike the payloads built in processLocation.
                JSONObject message = LocationJson.buildPayload(
                        context, settings, locationId,
                        ActivityUtils.ActivityType.STOP,
                        location, "F", network, null, "manual");
                locationStore.saveLocation(locationId, message);

                // The pending stop flag is cleared once a stop payload has been saved.
                if (settings.isPendingStop()) {
                    settings.setPendingStop(false);
                }

                // Without network, the payload stays in locationStore; onNetworkChanged publishes
                // it later.
                if (network) {
                    publishLocationUpdate();
                }
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    private void dispatchLocation(Location location, ActivityUtils.ActivityType type, float accuracy) throws SdkException {
        try {
            String connectionState = "OFFLINE";
            if (NetworkUtils.isConnected(context)) {
                connectionState = "ONLINE";
            }
            if (settings.isBatchEnabled() && (settings.getBatchNetworkState().toString() == connectionState || settings.getBatchNetworkState().equals(NetworkState.BOTH)) && settings.getBatchCount() > 0) {
                // Each batched fix is stored with the current time, a settings snapshot and the
                // accuracy. The whole stored batch is then read back to decide whether to release
                // it.
                JsonObject locationObject = LocationJson.fromLocation(location);
                JsonObject settingsObject = LocationJson.fromSettings(settings);
                LocationDatabase.getInstance(context).saveBatchLocation(settings.getUserId(), TimeUtils.getCurrentTime(), type.toString(), null, NetworkUtils.isConnected(context), settings.getTrackingState(), TimeUtils.formatTime(location.getTime()), locationObject, settingsObject, accuracy);

                List<RoamLocation> batch = LocationDatabase.getInstance(context).getBatchLocations();
                // Three release rules apply. First, release when the size reaches the count and is
                // above 1, or when the window is positive, has elapsed since the last release and
                // more than one fix is stored; with a count of 5 and a window of 60000, three
                // fixes stored 70 s after the last release are sent. Second, with a window of 0,
                // release once the size reaches the count, which covers a count of 1. Third,
                // release a single stored fix once a positive window is strictly exceeded.
                if ((batch.size() >= settings.getBatchCount() && batch.size() > 1) || ((new Date().getTime() - settings.getLastBatchTime()) >= settings.getBatchWindow()) && settings.getBatchWindow() > 0 && (batch.size() > 1)) {
                    // The table is cleared before the broadcast, and the release time is reset
                    // after it, so the window is measured from the last release.
                    LocationDatabase.getInstance(context).clearBatchLocations();
                    broadcastResult(null, 0, type.toString(), null, batch);
                    settings.setLastBatchTime(new Date().getTime());
                } else if (batch.size() >= settings.getBatchCount() && settings.getBatchWindow() == 0) {
                    LocationDatabase.getInstance(context).clearBatchLocations();
                    broadcastResult(null, 0, type.toString(), null, batch);
                    settings.setLastBatchTime(new Date().getTime());
                } else if (batch.size() == 1 && ((settings.getBatchWindow()) < (new Date().getTime() - settings.getLastBatchTime()) && settings.getBatchWindow() > 0)) {
                    LocationDatabase.getInstance(context).clearBatchLocations();
                    broadcastResult(null, 0, type.toString(), null, batch);
                    settings.setLastBatchTime(new Date().getTime());
                }
            } else {
                if (!settings.isBatchEnabled()) {
                    // While batching is off, the batch settings are reset to OFFLINE, a count of 1
                    // and a window of 0 each time a fix passes here.
                    settings.setBatchNetworkState(NetworkState.OFFLINE);
                    settings.setBatchCount(1);
                    settings.setBatchWindow(0L);
                }

                broadcastResult(location, accuracy, type.toString(), null, null);
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    // Sends the current settings state without a location fix.
    private void flushPendingState() throws SdkException {
        try {
            if (!settings.isPublishEnabled() || !settings.isPublishReady()) {
                flushOfflineStaleLocations();
            } else {
                DeviceInfo.refresh(context);
                boolean network = NetworkUtils.isConnected(context);
                String locationId = ActivityUtils.generateId();
                // The payload has no location fix; it goes through the same save-then-publish path
                // as a fix.
                JSONObject message = LocationJson.buildSimplePayload(
                        context, settings, locationId, network);
                locationStore.saveLocation(locationId, message);

                if (network) {
                    publishLocationUpdate();
                }
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void checkGpsState() throws SdkException {
        // no user id yet
        if (TextUtils.isEmpty(settings.getUserId())) {
            return;
        }

        // Only the change to disabled sends anything. Repeated calls while disabled do nothing,
        // and re-enabling only clears the flag.
        if (LocationUtils.isGpsEnabled(context)) {
            logger.addLog("GPS: enabled");
            settings.setGpsDisabled(false);

        } else if (!settings.isGpsDisabled()) {
            logger.addLog("GPS: disabled");
            settings.setGpsDisabled(true);
            // The tracking state is reset before the pending state is flushed.
            settings.resetTrackingState();

            // send the GPS state without a location
            flushPendingState();
        }
    }

    /**
     * Requests the location of a single update.
     * {@link RoamLocationCallback} is registered with the result.
     *
     * @param seconds  how long to wait for the location, in seconds
     * @param callback callback with the location, or error
     */
    public void requestLocation(int seconds, RoamLocationCallback callback) throws SdkException {
        try {
            // The callback is set before the request starts, so the first fix or error reaches it.
            this.callback = callback;
            new SingleLocationRequest(context, this, seconds)
                    .start();
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    @Override
    public void onLocationUpdate(Location location, float accuracy) {
        try {
            if (!settings.isTracking()) {
                // When tracking is off, AccuracyEngine is stopped on every fix.
                AccuracyEngine.getInstance(context).stop();
            }

            if (callback != null) {
                // The counting period begins at the first fix that has a callback.
                // flushStaleLocations then reports the count once an hour has passed since then.
                if (this.settings.getLocationCountSince() == null) {
                    this.settings.setLocationCountSince(TimeUtils.getCurrentTimestamp());
                }

                settings.setLocationCount(settings.getLocationCount() + 1);
                flushStaleLocations();

                callback.location(location, accuracy);
            } else {
                // With no callback, the fix is handled as a stop location.
                handleStopLocation(location, accuracy);
            }
        } catch (SdkException e) {}
    }

    /**
     * Broadcasts the location with the activity type, a batch of locations,
     * or a location error.
     *
     * @param location an android Location object
     * @param type   an ActivityType object
     * @param error  a RoamError object
     */
    public void broadcastResult(Location location, float accuracy, String type, RoamError error, List<RoamLocation> batchLocation) throws SdkException {
        try {
            Intent intent = new Intent();
            intent.setAction("com.valnetia.android.RECEIVED");
            // setPackage limits delivery to receivers in this app's package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("packageName", context.getPackageName());
            // An error takes precedence. Otherwise, a null location or type selects the batch
            // path, which needs batchLocation to be an ArrayList or null; a full fix carries the
            // location, the type and the accuracy under the key rotation_component.
            if (error != null) {
                intent.putExtra("error", error);
            } else if (location == null || type == null) {
                Bundle args = new Bundle();
                args.putParcelableArrayList("batch_location", (ArrayList<RoamLocation>) batchLocation);
                intent.putExtras(args);
            } else {
                intent.putExtra("location", location);
                intent.putExtra("activity", type);
                intent.putExtra("rotation_component", accuracy);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void processLocation(Location location, ActivityUtils.ActivityType type, float accuracy) throws SdkException {
        try {
            // For STOP, a positive stop delay schedules the stop report. Otherwise, the pending
            // stop is cancelled only when cancel-stop is enabled.
            if (type.equals(ActivityUtils.ActivityType.STOP)) {
                if (settings.getStopDelay() > 0) {
                    TrackingController.getInstance(context).scheduleStop(settings.getStopDelay());
                } else if (settings.isCancelStopEnabled() && settings.getStopDelay() <= 0) {
                    TrackingController.getInstance(context).cancelStop();
                }
            } else {
                // moving again: cancel any pending stop
                TrackingController.getInstance(context).cancelStop();
            }

            // The last location is stored before dispatch; GeofenceManager reads its speed on the
            // next dwell.
            settings.setLastLocation(location);
            dispatchLocation(location, type, accuracy);
            // The same id keys both the LocationRecorder entry and the saved payload.
            String locationId = ActivityUtils.generateId();
            String timestamp = TimeUtils.formatTime(location.getTime());
            LocationRecorder.record(context, locationId, location, type, timestamp, settings, null);

            if (!settings.isPublishEnabled() || !settings.isPublishReady()) {
                flushOfflineStaleLocations();
            } else {
                DeviceInfo.refresh(context);
                boolean network = NetworkUtils.isConnected(context);
                JSONObject message = LocationJson.buildPayload(
                        context, settings, locationId, type, location,
                        settings.getTrackingFlag(), network, timestamp, ActivityUtils.describe(settings.getTrackingMode()));
                // skip empty payloads
                if (message.length() > 0) {
                    locationStore.saveLocation(locationId, message);
                    if (network) {
                        publishLocationUpdate();
                    }
                }
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void onTripLocation(Location location, String locationId, String timestamp, RoamTrackingMode.TrackingCommand command) {
        try {
            logger.addLog("LocationManager: Trip " + command.toString());
            // A trip fix is always broadcast as STOP with accuracy 0, using the caller's id and
            // timestamp.
            broadcastResult(location, 0, ActivityUtils.ActivityType.STOP.toString(), null, null);

            // Only isPublishEnabled is checked here, but publishLocationUpdate still requires the
            // ready flag before it sends anything.
            if (settings.isPublishEnabled()) {
                DeviceInfo.refresh(context);
                boolean network = NetworkUtils.isConnected(context);
                JSONObject message =
                        LocationJson.buildPayload(
                                context, settings, locationId,
                                ActivityUtils.ActivityType.STOP, location,
                                settings.getTrackingFlag(), network, timestamp, "manual");
                if (message.length() > 0) {
                    locationStore.saveLocation(locationId, message);
                    if (network) {
                        publishLocationUpdate();
                    }
                }
            } else {
                flushOfflineStaleLocations();
            }
        } catch (Exception e) {}
    }

    /**
     * Requests a single location with the given accuracy.
     */
    public void startAccurateLocationUpdates(RoamTrackingMode.DesiredAccuracy desiredAccuracy, int seconds, RoamLocationCallback callback) throws SdkException {
        try {
            this.callback = callback;
            new SingleLocationRequest(context, this, seconds)
                    .execute(desiredAccuracy);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    @Override
    public void onLocationError(RoamError error) {
        try {
            // The error goes to the registered callback if there is one; otherwise it is broadcast
            // as an error intent.
            if (callback != null) {
                callback.onFailure(error);
            } else {
                broadcastResult(null, 0, null, error, null);
            }
        } catch (SdkException e) {}

    }

    public void flushLocationCache() {
        // Reports whenever the count is positive, with no hourly check, unlike
        // flushStaleLocations.
        if (settings.getLocationCount() > 0) {
            RoamApiClient.getInstance(context).updateLocationCount();
        }
    }

    /**
     * Requests the location passively.
     * {@link BatchLocationRequest} notifies the {@link LocationManager2}
     * of new batch results and errors.
     *
     * @param desiredAccuracy the required accuracy
     * @param seconds         the interval between locations, in seconds
     */
    public void startPassiveLocationUpdates(RoamTrackingMode.DesiredAccuracy desiredAccuracy, int seconds, RoamLocationCallback callback) throws SdkException {
        try {
            this.callback = callback;
            // Results and errors from the batch request arrive through onLocationUpdate and
            // onLocationError on this instance.
            new BatchLocationRequest(context, this, seconds)
                    .execute(desiredAccuracy);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void onNetworkChanged() {
        logger.addLog("Network: " + NetworkUtils.isConnected(context));

        // no user id yet
        if (TextUtils.isEmpty(settings.getUserId())) {
            return;
        }

        // Offline with stop-when-offline set, the service is stopped, and with it the stop
        // geofence. Otherwise, the client reconnects, payloads saved while offline are published
        // and the service is started if allowed.
        if (!NetworkUtils.isConnected(context) && settings.isStopWhenOffline()) {
            stopLocationService();
        } else {
            if (!TextUtils.isEmpty(settings.getUserId())) {
                RoamClient.getInstance(context).connect();
            }

            flushOfflineStaleLocations();

            publishLocationUpdate();
            startServiceIfNeeded();
        }
    }

    /**
     * Registers a {@link BootEventReceiver} for provider changes and geofence events.
     */
    public void registerProviderReceiver() throws SdkException {
        try {
            // Registers only once per process; later calls do nothing until
            // unregisterProviderReceiver clears the field.
            if (receiver == null) {
                receiver = new BootEventReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                intentFilter.addAction("dev.roam.sdk.RoamReceiver.GEOFENCE");
                // The geofence action is the SDK's own, so from Android 13 on the receiver is
                // registered as not exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, intentFilter);
                }
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void startServiceIfNeeded() {
        try {
            if (!settings.isTracking()) {
                return;
            }

            // tracking disabled
            if (!settings.isTrackingEnabled()) {
                return;
            }

            // The service runs only when the schedule allows and the device is online or
            // stop-when-offline is off. Otherwise it is stopped, which also clears the geofence.
            if (ActivityUtils.isTrackingAllowed(settings.getTrackingSchedule(), settings) && (NetworkUtils.isConnected(context) || !settings.isStopWhenOffline())) {
                startLocationService();
            } else {
                stopLocationService();
            }
        } catch (Exception e) {
            // Rethrown without a throws clause, so callers such as onNetworkChanged need not
            // declare it.
            throw sneakyThrow(new SdkException(e));
        }
    }

    void startLocationService() throws SdkException {
        try {
            // These guards are repeated so a direct call cannot start the service while tracking
            // is off or disabled.
            if (!settings.isTracking()) {
                return;
            }

            // tracking disabled
            if (!settings.isTrackingEnabled()) {
                return;
            }

            Intent service = new Intent(context, RoamLocationService.class);
            context.startService(service);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void onTripStarted() {
        try {
            LogDatabase logger = LogDatabase.getInstance(context);
            logger.addLog("LocationManager: Trip tracking started");
            settings.markTripStarted();

            if (!settings.isTracking()) {
                // ACTIVE tracking is started only when nothing is tracking yet. Failures here are
                // swallowed.
                RoamController.getInstance(context).startTracking(RoamTrackingMode.ACTIVE);
            }
        } catch (Exception e) {}
    }

    public void stopLocationService() {
        try {
            // Unlike stopTracking, this clears the geofence without checking whether geofences are
            // disabled, leaves a scheduled stop in place and resets the tracking state.
            GeofenceManager.getInstance(context).clearGeofences();
            Intent service = new Intent(context, RoamLocationService.class);
            context.stopService(service);

            settings.resetTrackingState();
        } catch (Exception e) {
            throw sneakyThrow(new SdkException(e));
        }
    }

    public void flushStaleLocations() {
        try {
            // One hour is 3600000 ms: counting that began at t is reported from t + 3600000 on. A
            // missing or unparsable start time is swallowed.
            if (settings.getLocationCount() > 0 && System.currentTimeMillis() >= (TimeUtils.parseTimestamp(settings.getLocationCountSince()) + (1000 * 60 * 60))) {
                RoamApiClient.getInstance(context).updateLocationCount();
            }
        } catch (Exception e) {}
    }

    public void flushOfflineStaleLocations() {
        // Applies only while publishing is disabled, with the same hourly rule as
        // flushStaleLocations.
        if (!settings.isPublishEnabled()) {
            if (settings.getLocationCount() > 0) {
                try {
                    if (System.currentTimeMillis() >= (TimeUtils.parseTimestamp(settings.getLocationCountSince()) + (1000 * 60 * 60))) {
                        RoamApiClient.getInstance(context).updateLocationCount();
                    }
                } catch (Exception e) {}
            }
        }
    }

    public void publishLocationUpdate() {
        try {
            // The publishing flag stops overlapping publishes. It is cleared only by one of the
            // two callbacks or by an exception here.
            if (!settings.isPublishEnabled() || !settings.isPublishReady() || settings.isPublishing()) {
                return;
            }

            settings.setPublishing(true);
            RoamClient.getInstance(context).publish(new PublishCallback() {
                @Override
                public void onFailure(RoamError error) {
                    settings.setPublishing(false);
                    logger.addLog("LocationManager: " + error.getMessage());

                }

                @Override
                public void onSuccess(String message) {
                    settings.setPublishing(false);
                    logger.addLog("LocationManager: " + message);
                }
            });

        } catch (Exception e) {
            settings.setPublishing(false);
        }
    }

    /**
     * Unregisters the {@link BootEventReceiver}.
     */
    public void unregisterProviderReceiver() throws SdkException {
        try {
            if (receiver != null) {
                this.context.unregisterReceiver(receiver);
                // The field is nulled so a later registerProviderReceiver registers again.
                receiver = null;
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void sendStoredLocations() throws SdkException {
        try {
            List<RoamLocation> batch = LocationDatabase.getInstance(context).getBatchLocations();
            // Releases whatever is stored, whatever the count or window. It passes a null location
            // and type, so the broadcast carries the list.
            if (batch.size() > 0) {
                LocationDatabase.getInstance(context).clearBatchLocations();
                broadcastResult(null, 0, null, null, batch);
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Applies the stored tracking state: while tracking is on, the location service is started,
     * or stopped when the app state, schedule or network rule it out; once tracking is off, a
     * running service is stopped.
     */
    public void updateTracking() {
        if (settings.isTracking()) {
            startServiceIfNeeded();
        } else if (settings.isLocationServiceRunning()) {
            try {
                stopTracking();
            } catch (SdkException e) {
                // The checked exception is rethrown without a throws clause.
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Stops the continuous updates started for publishing, so another location source can run.
     */
    public void stopCurrentUpdates() {
        BatchLocationRequest.stopCurrent();
    }

    /**
     * Stops every source of tracked locations: the location service, its stop geofence (when
     * geofences are available), current updates and a scheduled stop report.
     */
    public void stopTracking() throws SdkException {
        try {
            stopCurrentUpdates();
            TrackingController.getInstance(context).cancelStop();
            context.stopService(new Intent(context, RoamLocationService.class));
            // Geofence clearing is skipped when geofences are disabled for this context.
            if (!LocationUtils.isGeofenceDisabled(context)) {
                GeofenceManager.getInstance(context).clearGeofences();
            }
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * Session side of RoamService: provider changes and geofence events are followed and the
     * current GPS state is recorded.
     */
    public void start() throws SdkException {
        // The receiver is registered before the GPS check, so provider changes after the check are
        // not missed; stop only unregisters it.
        registerProviderReceiver();
        checkGpsState();
    }

    public void stop() throws SdkException {
        unregisterProviderReceiver();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same rethrow trick as in GeofenceManager: the method never returns, and its return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
