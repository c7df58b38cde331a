/*
 * Handles the high-accuracy retry that TrackingLocationCallback starts: a location is sent as the
 * trip event under the parent's command, trip id and callback, and a failure becomes a trip error.
 */
package com.valnetia.sdk;

import android.location.Location;

import com.valnetia.sdk.callback.RoamLocationCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class HighAccuracyRetryCallback implements RoamLocationCallback {
    final TrackingLocationCallback parent;

    HighAccuracyRetryCallback(final TrackingLocationCallback parent) {
        this.parent = parent;
    }

    @Override
    public void location(Location location, float accuracy) {
        parent.controller.tripClient.trackTripEvent(parent.command, parent.tripId,
                location, parent.callback);
    }

    @Override
    public void onFailure(RoamError error) {
        Error tError = new Error();
        // Uses characters 2 to 4 of the code as the number; a shorter code or a non-digit slice
        // makes this throw.
        tError.setErrorCode(Integer.parseInt(error.getCode().substring(2, 5)));
        tError.setErrorMessage(error.getMessage());
        parent.callback.onError(tError);
    }
}
