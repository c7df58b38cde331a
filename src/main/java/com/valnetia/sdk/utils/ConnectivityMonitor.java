package com.valnetia.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.valnetia.sdk.tracking.LocationManager2;

/**
 * Watches the default network while the location service runs. Each change is handed to
 * LocationManager2.onNetworkChanged (reconnect, publish queued locations, stop when offline) and
 * broadcast as "com.valnetia.android.NETWORK" to the registered receiver.
 */
public class ConnectivityMonitor {

    static final String ACTION_NETWORK = "com.valnetia.android.NETWORK";

    private final Context context;
    private BroadcastReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;

    public ConnectivityMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(BroadcastReceiver receiver) {
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter(ACTION_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onChanged();
            }

            @Override
            public void onLost(Network network) {
                onChanged();
            }
        };
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    private void onChanged() {
        new LocationManager2(context).onNetworkChanged();
        Intent intent = new Intent(ACTION_NETWORK);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void unregister() {
        if (networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
