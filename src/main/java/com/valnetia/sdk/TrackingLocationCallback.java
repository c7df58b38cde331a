/*
 * Receives the location fetched for a trip action and forwards it to the API client as the trip
 * event for the held command and trip id. If that fetch fails, it retries with high-accuracy
 * updates through HighAccuracyRetryCallback, which reads this object's controller, command, trip
 * id and callback. Here an error is reported only when that retry cannot be started.
 */
package com.valnetia.sdk;

import android.location.Location;

import com.valnetia.sdk.callback.RoamLocationCallback;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;

class TrackingLocationCallback implements RoamLocationCallback {
    final RoamController controller;
    final RoamTrackingMode.TrackingCommand command;
    final String tripId;
    final RoamTripCallback callback;

    TrackingLocationCallback(final RoamController controller,
            final RoamTrackingMode.TrackingCommand command, final String tripId,
            final RoamTripCallback callback) {
        this.controller = controller;
        this.command = command;
        this.tripId = tripId;
        this.callback = callback;
    }

    @Override
    public void location(Location location,
            float accuracy) {
        controller.tripClient.trackTripEvent(command, tripId, location, callback);
    }

    @Override
    public void onFailure(RoamError error) {
        try {
            // The retry asks for HIGH accuracy at the default interval. If it fails,
            // HighAccuracyRetryCallback reports the error and does not retry again.
            controller.locationTracker.startAccurateLocationUpdates(
                    RoamTrackingMode.DesiredAccuracy.HIGH, ActivityUtils.DEFAULT_INTERVAL,
                    new HighAccuracyRetryCallback(this));
        } catch (SdkException ex) {
            callback.onError(RoamErrors.locationFetchFailed());
        }
    }
}
