package com.valnetia.sdk.models;

/**
 * Connectivity as seen by the SDK: whether a network is connected and its transport, "WIFI",
 * "CELLULAR", "OTHER" or "NONE".
 */
public class NetworkListener {
    private final boolean connected;
    private final String networkType;

    public NetworkListener(boolean connected, String networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getNetworkType() {
        return networkType;
    }
}
