/*
 * Runs as a sticky Android service that takes location fixes from a LocationTracker, filters them
 * and passes the accepted ones to LocationManager2. Each fix goes from onLocationUpdated to
 * processLocation, which branches on the tracking mode stored in PreferenceStore. In custom mode
 * the fix is sent directly or through sendCustomLocation; in the other modes a stopped geofence is
 * added and applyLocation runs, which may retune the tracker's distance filter instead of sending.
 * Still and moving scores from activity broadcasts toggle a stationary flag that stops or restarts
 * the tracker. onCreate builds the collaborators before any of them is used, and onDestroy
 * releases them.
 */
package com.valnetia.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.api.ErrorLogger;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.offline.db.LogDatabase;
import com.valnetia.sdk.tracking.GeofenceManager;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.tracking2.AccuracyEngine;
import com.valnetia.sdk.tracking2.LocationListener2;
import com.valnetia.sdk.tracking2.LocationTracker;
import com.valnetia.sdk.tracking2.TrackingController;
import com.valnetia.sdk.tracking.sync.SyncManager;
import com.valnetia.sdk.utils.ConnectivityMonitor;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.utils.NotificationHelper;
import com.valnetia.sdk.utils.ProvidersReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoamLocationService extends Service implements LocationListener2 {
    List<String> provi = new ArrayList<>();
    private PreferenceStore tripSettings;
    private LocationManager2 locationSender;
    private LocationTracker distanceFilter;
    private ConnectivityMonitor connectivityMonitor;
    private LogDatabase logger;
    private int distanceFilterValue = 0;
    private RoamReceiver roamReceiver;
    private Context appContext;
    private ActivityReceiver activityReceiver;
    /**
     * Set after an inaccurate fix has requested a fresh one, so the next fix is processed even if
     * it is also inaccurate; processLocation clears it.
     */
    private boolean awaitingFix = false;
    /**
     * the first time location is send with custom tracking option , geofences will be added as well
     */
    private static boolean firstFix = true;
    private ProvidersReceiver providersReceiver;

    private void registerReceivers() {
        providersReceiver = new ProvidersReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(providersReceiver, filter);

        if (activityReceiver == null) {
            activityReceiver = new ActivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valnetia.android.ACTIVITY");
            // From Android 13 on, the activity receiver is registered as not exported, and before
            // that with the local broadcast manager, so only this app can deliver that broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(activityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                LocalBroadcastManager.getInstance(appContext).registerReceiver(activityReceiver, intentFilter);
            }
        }

    }

    /**
     * Applies a location in the non-custom tracking modes: updates the distance filter when it changed,
     * otherwise sends the location.
     */
    private void applyLocation(Location currentLocation, int speed, float accuracy) throws SdkException {
        try {
            // Example: with a current value of 0 and a suggested 50, the tracker is restarted with
            // 50 and this fix is not sent. A later fix that again yields 50 is sent as MOVING, or
            // as STOP when its speed is 0. Any exception is rethrown wrapped in SdkException.
            int distance = ActivityUtils.getDistanceFilter(tripSettings, currentLocation, speed);
            if (distanceFilterValue != distance) {
                if (distanceFilter != null) {
                    distanceFilter.removeUpdates();
                }
                distanceFilterValue = distance;
                logger.addLog("Distance filter updated:  " + distanceFilterValue);
                distanceFilter.requestUpdates(0, distanceFilterValue);
            } else {
                locationSender.processLocation(currentLocation, speed != 0 ? ActivityUtils.ActivityType.MOVING : ActivityUtils.ActivityType.STOP, accuracy);
            }
            // Runs on both branches, so every fix handled here resets the controller.
            TrackingController.getInstance(RoamLocationService.this).reset();
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    /**
     * With the location filter setting off, every fix passes. With it on, a fix fails if it is
     * more than 10000 ms old by the device clock, has a negative accuracy, or exceeds the desired
     * accuracy from settings. For example, a fix that is 3 s old with accuracy 25 passes when 30
     * is desired.
     */
    private boolean isLocationAccurate(Location location) {
        boolean accurate = true;
        if (tripSettings.isLocationFilterEnabled()) {
            long time = new Date().getTime() - location.getTime();
            if (time > 10000) {//more than 10 seconds
                accurate = false;
            } else if (location.getAccuracy() < 0) {
                accurate = false;
            } else if (location.getAccuracy() > ActivityUtils.getDesiredAccuracy(tripSettings)) {
                accurate = false;
            }
        }
        return accurate;
    }

    /**
     * A positive update interval keeps the current distanceFilterValue, which is 0 on the call
     * from onCreate. Otherwise the default distance filter is stored and requested with an
     * interval argument of 0.
     */
    private void refreshDistanceFilter() {
        if (tripSettings.isAccuracyEngineEnabled()) {
            AccuracyEngine.getInstance(appContext).start();
        }

        if (tripSettings.getUpdateInterval() > 0) {
            distanceFilter.requestUpdates(tripSettings.getUpdateInterval(), distanceFilterValue);
        } else {
            distanceFilterValue = ActivityUtils.getDefaultDistanceFilter(tripSettings, 0L);
            distanceFilter.requestUpdates(0, distanceFilterValue);
        }
    }

    /**
     * Custom tracking without an update interval: when enabled, a location is only handled while moving
     * (or for the first fix); a geofence of 100 is added around it and the location is sent.
     *
     * @param location
     */
    private void sendCustomLocation(Location location, float accuracy) {
        if (tripSettings.isMovingUpdatesEnabled()) {
            // Speed was already converted and rounded in processLocation, so once the first fix
            // has been handled, a stopped device sends nothing here.
            if (Math.round(location.getSpeed()) != 0 || firstFix) {
                try {
                    if (LocationUtils.isLocationPermissionGranted(this)) {

                        int minimumInterval = tripSettings.getMinimumInterval();
                        if (minimumInterval == 0) {
                            minimumInterval = 30;
                        }
                        /* adding geofence of size 100 around location */
                        int radius = 100;

                        GeofenceManager.getInstance(this).addStoppedGeofence(location, radius, minimumInterval);
                        // Cleared only after a geofence was added, so while permission is denied,
                        // still fixes keep passing as first fixes.
                        firstFix = false;
                    } else {
                        ErrorLogger.log(RoamErrors.locationPermissionDenied());
                    }

                    // Sent even when permission is denied; only adding the geofence is skipped.
                    // Exceptions are logged, so a failure still drops the fix.
                    locationSender.processLocation(location, ActivityUtils.ActivityType.MOVING, accuracy);

                } catch (Exception e) {
                    LogInstrumentation.e("TAG","locationService: "+e.getMessage());
                }
            }
        }
    }

    /**
     * Rejects a fix only when its latitude and longitude are both exactly 0.
     */
    private boolean hasValidCoordinates(Location currentLocation) {
        return !(currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0);
    }

    private void unregisterReceivers() {
        AccuracyEngine.getInstance(appContext).stop();
        if (providersReceiver != null) {
            unregisterReceiver(providersReceiver);
        }
        if (activityReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.unregisterReceiver(activityReceiver);
            } else {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(activityReceiver);
            }
            // Nulling the field lets registerReceivers build a fresh activity receiver next time.
            activityReceiver = null;
        }
    }

    /**
     * This method process location sent by Location Tracker class
     *
     * @param location
     */
    private void processLocation(Location location, float accuracy) throws SdkException {
        awaitingFix = false;
        // The converted speed, cut to an int, is written back into the Location, so every later
        // step and the sent location see that value.
        int speed = (int) ActivityUtils.convertSpeed(location.getSpeed());
        location.setSpeed(speed);
        logger.addLog("Location " + location.getLatitude() + "--" + location.getLongitude() + "--" + distanceFilterValue + "--" + speed);

        if (tripSettings.getTrackingMode() == RoamTrackingMode.TrackingOptions.CUSTOM.getValue()) {
            // In custom mode, an interval of 0 routes the fix through the moving checks; a
            // positive interval sends every fix as MOVING.
            if (tripSettings.getUpdateInterval() == 0) {
                sendCustomLocation(location, accuracy);
            } else {
                locationSender.processLocation(location, ActivityUtils.ActivityType.MOVING, accuracy);
            }

        } else {
            // The stopped geofence of 500 uses an interval derived from the distance filter and
            // the speed. Without permission only an error is logged, and applyLocation runs either
            // way.
            if (LocationUtils.isLocationPermissionGranted(this)) {

                if (!LocationUtils.isGeofenceDisabled(appContext))
                    GeofenceManager.getInstance(this).addStoppedGeofence(location, 500, ActivityUtils.getGeofenceInterval(distanceFilterValue, speed));
            } else {
                ErrorLogger.log(RoamErrors.locationPermissionDenied());
            }
            applyLocation(location, speed, accuracy);
        }
    }

    /**
     * Marks the user stationary when mostly still, and moving again when clearly moving.
     *
     * @param still
     * @param moving
     */
    public void onActivityUpdate(int still, int moving) {
        try {
            // Becomes stationary when still exceeds 95 or moving is below 60, and moving again
            // only when still is below 60 and moving is above 85; otherwise the state is
            // unchanged. Example: still 97 sets stationary, still 40 with moving 90 clears it, and
            // still 70 with moving 70 changes nothing.
            if (still > 95 || moving < 60) {
                if (!tripSettings.isStationary()) {
                    // Only on entering the stationary state is the controller triggered, the
                    // tracker's updates removed and the tracker released.
                    tripSettings.setStationary(Boolean.valueOf(true));

                    TrackingController.getInstance(appContext).trigger(1);

                    if (distanceFilter != null) {
                        distanceFilter.removeUpdates();
                        distanceFilter.release();
                    }
                }
            } else if (!(still >= 60 || moving <= 85)) {
                if (tripSettings.isStationary()) {
                    tripSettings.setStationary(Boolean.valueOf(false));
                    // Restarts updates, and the accuracy engine when it is enabled, on the change
                    // back to moving.
                    refreshDistanceFilter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationUpdated(Location currentLocation, float accuracy) {
        try {
            // Fixes at 0,0 are dropped. A fix that fails the accuracy check asks for a fresh fix
            // instead. Every exception, including SdkException from applyLocation, is only logged.
            if (hasValidCoordinates(currentLocation)) {
                if (isLocationAccurate(currentLocation) || awaitingFix) {
                    processLocation(currentLocation, accuracy);
                } else {
                    awaitingFix = true;
                    distanceFilter.requestFreshLocation();
                }
            }
        } catch (Exception e) {
            LogInstrumentation.e("TAG","locationService: "+e.getMessage());
        }
    }

    @Override
    public void onLocationError(RoamError error) {
        try {
            locationSender.broadcastResult(null, 0.0f, null, error, null);
        } catch (SdkException e) {
            LogInstrumentation.e("TAG","locationService: "+e.getMessage());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // refreshDistanceFilter needs tripSettings, distanceFilter and appContext, so all
            // three are set before it is called. Any exception skips the rest of the setup and is
            // only logged.
            logger = LogDatabase.getInstance(this);
            logger.addLog("RoamLocationService:  onCreate");

            tripSettings = PreferenceStore.getInstance(this);
            locationSender = new LocationManager2(this);
            distanceFilter = new LocationTracker(this, this);
            connectivityMonitor = new ConnectivityMonitor(this);
            roamReceiver = new RoamReceiver();
            appContext = getBaseContext();
            refreshDistanceFilter();
            tripSettings.setLocationServiceRunning(true);

            // firstFix is static, so each new service instance resets it here.
            firstFix = true;


            // The service class named in settings is started by reflection, and a failure there is
            // only logged, before this service goes foreground with the helper's notification.
            if (LocationUtils.isForegroundRequired() && tripSettings.isForegroundServiceEnabled()) {

                try {
                    appContext.startService(new Intent(appContext, Class.forName(tripSettings.getServiceClassName())));
                } catch (Exception e) {
                    ErrorLogger.log(RoamErrors.serviceStartFailed());
                }
                startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.buildNotification(this));
                logger.addLog("RoamSdk foreground service: enabled");
            }

            // With geofencing off outside custom mode, syncing starts and the stationary flag is
            // cleared.
            if (LocationUtils.isGeofenceDisabled(appContext) && tripSettings.getTrackingMode() != RoamTrackingMode.TrackingOptions.CUSTOM.getValue()) {
                SyncManager.getInstance(appContext).start();
                tripSettings.setStationary(Boolean.valueOf(false));
            }

            registerReceivers();

            connectivityMonitor.register(roamReceiver);
        } catch (Exception e) {
            LogInstrumentation.e("TAG","locationService: "+e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs outside the try block. Inside the try block, an exception is logged and skips the
        // remaining cleanup steps.
        unregisterReceivers();
        try {
            logger.addLog("RoamLocationService:  onDestroy");

            if (connectivityMonitor != null) {
                connectivityMonitor.unregister();
            }

            // The notification is cancelled only while a tracker is held; nulling the field makes
            // the null check in onActivityUpdate skip it.
            if (distanceFilter != null) {
                distanceFilter.removeUpdates();
                distanceFilter.release();
                distanceFilter = null;

                NotificationHelper.cancelNotification(this);
            }
            if (!TextUtils.isEmpty(tripSettings.getServiceClassName())) {
                appContext.stopService(new Intent(appContext, Class.forName(tripSettings.getServiceClassName())));
            }

            TrackingController.getInstance(appContext).reset();
            SyncManager.getInstance(appContext).stop();
            ActivityUtils.locationCache.clear();


        }catch (Exception e){
            LogInstrumentation.e("TAG","locationService: "+e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after its process is killed, which
        // runs onCreate again.
        return START_STICKY;
    }

    public class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Bundle.getInt returns 0 for a missing extra, and a moving score of 0 counts as
                // stationary in onActivityUpdate. A null extras bundle throws, and the exception
                // is only printed.
                if (intent != null && intent.getAction().equals("com.valnetia.android.ACTIVITY")) {
                    int still = intent.getExtras().getInt("STILL");
                    int moving = intent.getExtras().getInt("MOVING");
                    onActivityUpdate(still, moving);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
