/*
 * After TripDetailsCallback's token refresh succeeds, fetches the details of the same trip again
 * for the same caller; a failed refresh becomes a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class TripDetailsRetryCallback implements AuthRetryCallback {
	final TripDetailsCallback parent;
	TripDetailsRetryCallback(TripDetailsCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.fetchTripDetails(parent.tripId, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// Only the message of the refresh failure is copied.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
