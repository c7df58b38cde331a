/*
 * Continues an offline trip upload after SyncTripCallback's token refresh: a success uploads the
 * same list again, and a failed refresh reports the message as a trip Error.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.trips_v2.models.Error;

class SyncTripRetryCallback implements AuthRetryCallback {
	final SyncTripCallback parent;
	SyncTripRetryCallback(SyncTripCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenRefreshed() {
		parent.client.preferences.setTripSyncInProgress(false);
		// The parent's list is passed again unchanged, so its first trip is the one retried with
		// the new token.
		parent.client.uploadOfflineTrip(parent.db, parent.tripList, parent.eventStore, parent.callback);
	}

	@Override
	public void onFailure(RoamError error) {
		// This path clears the in-progress flag, so later syncTrips calls can run again.
		parent.client.preferences.setTripSyncInProgress(false);
		Error roamTripError = new Error();
		roamTripError.setErrorMessage(error.getMessage());
		parent.callback.onError(roamTripError);
	}
}
