/*
 * After a token refresh started by ActiveTripsCallback, requests the active trips again for the
 * same caller, or reports a failed refresh as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class ActiveTripsRetryCallback implements AuthRetryCallback {
	final ActiveTripsCallback parent;
	ActiveTripsRetryCallback(ActiveTripsCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.getActiveTrips(parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// Only the message is carried into the trip Error.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
