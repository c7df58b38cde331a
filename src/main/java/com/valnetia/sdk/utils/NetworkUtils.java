package com.valnetia.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnetia.sdk.models.NetworkListener;

/**
 * Connectivity checks made before every network call.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean getNetworkStatus(Context context) {
        return isConnected(context);
    }

    public static NetworkListener getNetworkListener(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return new NetworkListener(false, "NONE");
        }
        String type;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                type = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                type = "CELLULAR";
                break;
            default:
                type = "OTHER";
        }
        return new NetworkListener(true, type);
    }
}
