package com.valnetia.sdk.models;

/**
 * Custom tracking configuration as reported to the app: source, timeout in seconds, accuracy in
 * metres and whether inaccurate locations are dropped.
 */
public class TrackingConfig {
    private String source;
    private int timeout;
    private int accuracy;
    private boolean discardLocation;

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setDiscardLocation(boolean discardLocation) {
        this.discardLocation = discardLocation;
    }
}
