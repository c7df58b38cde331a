package com.valnetia.sdk.tracking2;

import android.location.Location;

import com.valnetia.sdk.models.RoamError;

/**
 * Receives fixes and errors from the location requests and trackers. Trackers report through
 * onLocation and onError; implementers override the form they handle: onLocationUpdate (the
 * LocationManager2 form) or onLocationUpdated (the service form), and onLocationError. Each form
 * passes on to the next, so a fix reaches whichever one is overridden.
 */
public interface LocationListener2 {

    void onLocationError(RoamError error);

    default void onLocationUpdated(Location location, float accuracy) {
    }

    default void onLocationUpdate(Location location, float accuracy) {
        onLocationUpdated(location, accuracy);
    }

    default void onLocation(Location location, float accuracy) {
        onLocationUpdate(location, accuracy);
    }

    default void onError(RoamError error) {
        onLocationError(error);
    }
}
