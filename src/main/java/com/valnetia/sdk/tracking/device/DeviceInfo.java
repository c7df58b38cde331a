package com.valnetia.sdk.tracking.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;

import com.valnetia.sdk.storage.PreferenceStore;

/**
 * Device facts sent with user requests and locations. refresh reads the battery level into the
 * preferences and remembers the app version.
 */
public final class DeviceInfo {

    /**
     * Stationary duration, in seconds, applied at initialize until the app sets its own.
     */
    static final int DEFAULT_STATIONARY_SECONDS = 120;

    private static String appVersion = "";

    private DeviceInfo() {
    }

    public static int getAccuracyLevel() {
        return DEFAULT_STATIONARY_SECONDS;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The host app's version name, known after the first refresh; empty before.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    public static void refresh(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        // The battery broadcast is sticky: registering no receiver just returns its last value.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Context appContext = context.getApplicationContext();
        Intent battery = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? appContext.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED)
                : appContext.registerReceiver(null, filter);
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                PreferenceStore.getInstance(context).setBatteryStatus(level * 100L / scale);
            }
        }
    }
}
