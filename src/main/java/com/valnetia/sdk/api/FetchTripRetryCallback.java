/*
 * Once FetchTripCallback's token refresh succeeds, issues fetchTrip again with the stored trip id
 * and caller; a failed refresh reaches the caller as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class FetchTripRetryCallback implements AuthRetryCallback {
	final FetchTripCallback parent;
	FetchTripRetryCallback(FetchTripCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.fetchTrip(parent.tripId, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// Only the RoamError's message carries over.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
