package com.valnetia.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valnetia.sdk.Roam;

/**
 * Permission, settings and provider checks, and the requests the app makes through Roam. The
 * access checks answer the Roam.check* calls: location permission (hasWifiAccess), location
 * services (hasMobileAccess), background location (hasNetworkAccess), activity recognition
 * (hasActivityPermission) and notifications (hasBluetoothAccess).
 */
public class LocationUtils {

    protected LocationUtils() {
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean hasWifiAccess(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean hasGpsPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Background location needs its own permission from Android 10 on; before that the location
     * permission covers it.
     */
    public static boolean hasNetworkAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return hasLocationPermission(context);
    }

    public static boolean hasMobileAccess(Context context) {
        return isLocationEnabled(context);
    }

    /**
     * Notifications need a permission from Android 13 on.
     */
    public static boolean hasBluetoothAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return granted(context, Manifest.permission.POST_NOTIFICATIONS);
        }
        return true;
    }

    /**
     * Activity recognition needs a permission from Android 10 on.
     */
    public static boolean hasActivityPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return granted(context, Manifest.permission.ACTIVITY_RECOGNITION);
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMockLocation(Context context, Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Geofences come from Play services; without them stop detection falls back to SyncManager.
     */
    public static boolean isGeofenceDisabled(Context context) {
        return !isGooglePlayServicesAvailable(context);
    }

    /**
     * Background execution limits (Android 8 on) require a foreground service for tracking.
     */
    public static boolean isForegroundRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the user to exempt the app from battery optimizations, unless it already is.
     */
    public static void refreshPermissions(Context context) {
        if (isIgnoringBatteryOptimizations(context)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestLocation(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, Roam.REQUEST_CODE_LOCATION_PERMISSION);
    }

    public static void requestBackgroundLocation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    Roam.REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION);
        }
    }

    public static void requestLocationServices(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                Roam.REQUEST_CODE_LOCATION_ENABLED);
    }

    public static void requestActivityRecognition(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                    Roam.REQUEST_CODE_ACTIVITY_RECOGNITION);
        }
    }

    public static void requestPostNotification(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    Roam.REQUEST_CODE_POST_NOTIFICATION);
        }
    }
}
