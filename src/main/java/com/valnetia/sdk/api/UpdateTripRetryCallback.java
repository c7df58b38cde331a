/*
 * After UpdateTripCallback's token refresh succeeds, sends the same trip update again for the same
 * caller; a failed refresh reaches the caller as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class UpdateTripRetryCallback implements AuthRetryCallback {
	final UpdateTripCallback parent;
	UpdateTripRetryCallback(UpdateTripCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.updateTrip(parent.trip, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// Only the message of the RoamError is carried over.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
