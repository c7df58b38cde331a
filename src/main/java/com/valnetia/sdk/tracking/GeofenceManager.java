/*
 * Maintains one geofence around the place where the device stopped and turns its transitions into
 * movement state. addStoppedGeofence replaces any existing region with a circle that fires on exit
 * and on dwell. The system delivers those transitions as broadcasts to BootEventReceiver through
 * the pending intent, and the resulting intents reach onGeofenceEvent. A dwell with a near-still
 * fix, after a last location that was moving, becomes a STOP location through AccuracyEngine and
 * LocationManager2. An exit marks the device as moving. The moving flag in PreferenceStore is the
 * state shared with the rest of tracking.
 */
package com.valnetia.sdk.tracking;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.valnetia.sdk.callback.AccuracyCallback;
import com.valnetia.sdk.core.event.BootEventReceiver;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.offline.db.LogDatabase;
import com.valnetia.sdk.tracking2.AccuracyEngine;
import com.valnetia.sdk.utils.LocationUtils;

public final class GeofenceManager {
    private Context context;
    private GeofencingClient geofencingClient;
    private PreferenceStore settings;
    private LogDatabase logger;
    private LocationManager2 locationManager;
    /**
     * Created by the first getInstance call and then reused; the context passed to later calls is
     * ignored.
     */
    private static GeofenceManager instance = null;

    private GeofenceManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.logger = LogDatabase.getInstance(context);
        this.settings = PreferenceStore.getInstance(context);
        this.locationManager = new LocationManager2(context);
        this.geofencingClient = LocationServices.getGeofencingClient(context);
    }

    private PendingIntent createGeofencePendingIntent(Context context) {
        // The class, action and request code are the same on every call, so getBroadcast returns a
        // matching PendingIntent. This lets removeGeofences in clearGeofences remove what
        // addGeofences registered.
        Intent intent = new Intent(context, BootEventReceiver.class);
        intent.setAction("dev.roam.sdk.RoamReceiver.GEOFENCE");

        // Android 12 and above require an explicit mutability flag.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, the flag is replaced by FLAG_MUTABLE rather than combined
            // with FLAG_UPDATE_CURRENT. A mutable intent lets the system fill in the transition
            // data.
            flag = PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                flag);
    }

    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceManager(context);
        }
        return instance;
    }

    void clearGeofences() {
        geofencingClient.removeGeofences(createGeofencePendingIntent(context));
        // Once the stop region is removed, the device is treated as moving.
        settings.setMoving(true);
    }

    public void onGeofenceEvent(Intent intent) throws SdkException {
        try {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent == null) {
                // Nothing is done when no geofencing event can be read from the intent.
                return;
            }

            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_DWELL) {
                Location location = geofencingEvent.getTriggeringLocation();
                logger.addLog("Geofence transition: Dwell ");
                // A stop is reported only for a fix with nonzero coordinates and a speed below 1
                // m/s, after a last stored location whose speed was nonzero. For example, a fix at
                // 0.4 following a last speed of 3.2 passes, but a repeated dwell after a last
                // speed of 0 does not.
                if (location.getLatitude() != 0 && location.getLongitude() != 0 && location.getSpeed() < 1
                        //only stop if last location is moving
                        && settings.getLastLocation().getSpeed() != 0) {
                    // The triggering fix is forced to speed 0 before it is processed as a stop.
                    location.setSpeed(0);
                    // Accuracy arrives asynchronously, after onGeofenceEvent has returned. For
                    // that reason, errors are logged rather than thrown, and the moving flag is
                    // cleared only after processLocation succeeds.
                    AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
                        @Override
                        public void onAccuracy(float accuracy) {
                            try {
                                locationManager.processLocation(location, ActivityUtils.ActivityType.STOP, accuracy);
                                settings.setMoving(false);
                            } catch (Exception e) {
                                logger.addLog("Geofence stop processing error: " + e.getMessage());
                            }
                        }
                    });
                }
            }

            // A dwell also reaches this check, so after a handled dwell the else branch still logs
            // "No update".
            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                logger.addLog("Geofence transition: Exit ");
                settings.setMoving(true);
            } else {
                logger.addLog("Geofence transition: No update");
            }
        } catch (Exception e) {
            // Any failure is wrapped in SdkException, including one from a dwell event that has no
            // triggering location.
            throw new SdkException(e);
        }
    }

    @SuppressLint("MissingPermission")
    public void addStoppedGeofence(Location location, int radius, int delay) {
        try {
            // A positive stored delay overrides the argument; for example, a stored 120 and an
            // argument of 30 give a 120-second delay.
            if (settings.getGeofenceDelay() > 0) {
                delay = settings.getGeofenceDelay();
            }
            logger.addLog("Geofence radius/delay: " + radius + "/" + delay);
            // The radius and delay are logged first. Without location permission, a permission
            // error is broadcast and no geofence is added.
            if (!LocationUtils.hasLocationPermission(context)) {
                locationManager.broadcastResult(null, 0, null, RoamErrors.locationPermissionError(), null);
                return;
            }

            if (location == null) {
                return;
            }

            // The old region is removed first, which also sets moving to true until a dwell clears
            // it.
            clearGeofences();

            // A fixed request id keeps a single stop region. The loitering delay is in
            // milliseconds, so a delay of 120 becomes 120000.
            Geofence geofence = new Geofence.Builder()
                    .setRequestId("roam_moving_stopped")
                    .setCircularRegion(
                            location.getLatitude(),
                            location.getLongitude(), radius)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(1000 * delay)
                    .build();

            GeofencingRequest request = new GeofencingRequest.Builder().addGeofence(geofence)
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                    .build();

            geofencingClient.addGeofences(request, createGeofencePendingIntent(context));
        } catch (Exception e) {
            // Rethrown through sneakyThrow, so the method need not declare the exception; callers
            // still receive the SdkException.
            throw sneakyThrow(new SdkException(e));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns normally. Its RuntimeException return type lets callers write
        // throw sneakyThrow(...), and because of erasure the cast to T performs no check.
        throw (T) thrown;
    }
}
