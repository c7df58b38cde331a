package com.valnetia.sdk.callback;

/**
 * Receives the value measured by the accuracy engine for the fix being handled.
 */
public interface AccuracyCallback {
    void onAccuracy(float accuracy);
}
