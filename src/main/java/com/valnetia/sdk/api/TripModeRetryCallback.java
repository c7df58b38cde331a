/*
 * When TripModeCallback's token refresh succeeds, sends the trip creation again with the original
 * trip, command and caller; a failed refresh becomes a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class TripModeRetryCallback implements AuthRetryCallback {
	final TripModeCallback parent;
	TripModeRetryCallback(TripModeCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.updateTripMode(parent.trip, parent.command, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// Only the failure's message is kept in the trip Error.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
