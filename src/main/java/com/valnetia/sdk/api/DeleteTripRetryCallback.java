/*
 * Repeats deleteTrip for the same trip id and caller once DeleteTripCallback's token refresh
 * succeeds, or reports a failed refresh as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class DeleteTripRetryCallback implements AuthRetryCallback {
	final DeleteTripCallback parent;
	DeleteTripRetryCallback(DeleteTripCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.deleteTrip(parent.tripId, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// The trip Error keeps only the refresh failure's message.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
