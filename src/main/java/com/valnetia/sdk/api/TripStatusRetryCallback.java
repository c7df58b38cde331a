/*
 * Repeats updateTripStatus with the same trip, user id and caller after TripStatusCallback's token
 * refresh, or reports a failed refresh as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class TripStatusRetryCallback implements AuthRetryCallback {
	final TripStatusCallback parent;
	TripStatusRetryCallback(TripStatusCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.updateTripStatus(parent.trip, parent.userId, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// The trip Error carries only the refresh failure's message.
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
