package com.valnetia.sdk.callback;

import android.location.Location;

import com.valnetia.sdk.models.RoamError;

/**
 * Receives one location, with the value reported by the accuracy engine, or the error.
 */
public interface RoamLocationCallback {
    void location(Location location, float accuracy);

    void onFailure(RoamError error);
}
