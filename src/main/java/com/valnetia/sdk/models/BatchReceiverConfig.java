package com.valnetia.sdk.models;

import java.io.Serializable;

/**
 * Batch settings for one network state: how many locations are collected and the window, in
 * seconds when reported to the app, before a batch is delivered. The field names are the JSON keys
 * written by LocationJson.fromSettings.
 */
public class BatchReceiverConfig implements Serializable {
    private String networkState;
    private int batchCount;
    private long batchWindow;

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public void setBatchWindow(long batchWindow) {
        this.batchWindow = batchWindow;
    }
}
