package com.valnetia.sdk.tracking2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.callback.AccuracyCallback;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.utils.LocationUtils;

/**
 * One fix at the requested accuracy, from the fused provider when Play services are present and
 * from the platform provider otherwise (LOW passive, MEDIUM network, HIGH GPS). The listener gets
 * the first acceptable fix with the accuracy engine's value, or one error: no permission, a mock
 * fix that is not allowed, or no fix within the given number of seconds.
 */
public class SingleLocationRequest {

    final Context context;
    final LocationListener2 listener;
    final int seconds;
    final PreferenceStore settings;
    final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager platformManager;
    private FusedLocationProviderClient fusedClient;

    public SingleLocationRequest(Context context, LocationListener2 listener, int seconds) {
        this.context = context;
        this.listener = listener;
        this.seconds = seconds;
        this.settings = PreferenceStore.getInstance(context);
    }

    /**
     * Requests a fix at the accuracy of the current tracking mode.
     */
    public void start() {
        execute(RoamTrackingMode.DesiredAccuracy.toEnum(settings.getDesiredAccuracy()));
    }

    /**
     * The request starts after ActivityUtils.delayMillis, which is used once and then cleared.
     */
    public void execute(final RoamTrackingMode.DesiredAccuracy accuracy) {
        if (!LocationUtils.hasLocationPermission(context)) {
            listener.onError(RoamErrors.locationUnavailable());
            return;
        }
        long delay = ActivityUtils.delayMillis;
        ActivityUtils.delayMillis = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                request(accuracy);
            }
        }, delay);
    }

    boolean isRepeating() {
        return false;
    }

    /**
     * Milliseconds between fixes asked of the provider.
     */
    long intervalMillis() {
        return 1000L;
    }

    @SuppressLint("MissingPermission")
    private void request(RoamTrackingMode.DesiredAccuracy accuracy) {
        if (!isRepeating()) {
            handler.postDelayed(timeout, seconds * 1000L);
        }
        if (LocationUtils.isGooglePlayServicesAvailable(context)) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
            LocationRequest request = new LocationRequest.Builder(priority(accuracy), intervalMillis()).build();
            fusedClient.requestLocationUpdates(request, fusedCallback, Looper.getMainLooper());
        } else {
            platformManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            platformManager.requestLocationUpdates(provider(accuracy), isRepeating() ? intervalMillis() : 0L, 0f,
                    platformListener, Looper.getMainLooper());
        }
    }

    static int priority(RoamTrackingMode.DesiredAccuracy accuracy) {
        switch (accuracy) {
            case LOW:
                return Priority.PRIORITY_LOW_POWER;
            case MEDIUM:
                return Priority.PRIORITY_BALANCED_POWER_ACCURACY;
            default:
                return Priority.PRIORITY_HIGH_ACCURACY;
        }
    }

    static String provider(RoamTrackingMode.DesiredAccuracy accuracy) {
        switch (accuracy) {
            case LOW:
                return LocationManager.PASSIVE_PROVIDER;
            case MEDIUM:
                return LocationManager.NETWORK_PROVIDER;
            default:
                return LocationManager.GPS_PROVIDER;
        }
    }

    void onFix(final Location location) {
        if (!isRepeating()) {
            stop();
        }
        if (LocationUtils.isMockLocation(context, location) && !settings.isMockLocationAllowed()) {
            listener.onError(RoamErrors.mockLocationError());
            return;
        }
        AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
            @Override
            public void onAccuracy(float accuracy) {
                listener.onLocation(location, accuracy);
            }
        });
    }

    /**
     * Removes the updates, a request not yet started and the pending timeout; calling it again
     * does nothing more.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (platformManager != null) {
            platformManager.removeUpdates(platformListener);
            platformManager = null;
        }
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
            fusedClient = null;
        }
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            listener.onError(RoamErrors.locationTimeout());
        }
    };

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    private final LocationCallback fusedCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                onFix(location);
            }
        }
    };
}
