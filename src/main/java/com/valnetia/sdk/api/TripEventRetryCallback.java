/*
 * After a token refresh for a trip event, repeats the whole trackTripEvent call with the original
 * command, trip and location, or reports a failed refresh as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class TripEventRetryCallback implements AuthRetryCallback {
	final TripEventCallback parent;
	TripEventRetryCallback(TripEventCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		// trackTripEvent makes a new location id and timestamp and reruns its pre-send location
		// work for this attempt.
		parent.client.trackTripEvent(parent.command, parent.tripId, parent.location, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
