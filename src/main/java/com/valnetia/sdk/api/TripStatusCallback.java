/*
 * Handles the answer to updateTripStatus: a success is saved with insertTripResponse before the
 * caller hears of it, a 401 refreshes the token and repeats the call for the same user id, and any
 * other code is reported with the error parsed from its body.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripStatusCallback implements Callback<RoamTripResponse> {
	final RoamApiClient client;
	final RoamTripCallback callback;
	final OfflineTripDatabase db;
	final RoamTrip trip;
	/**
	 * The user id the status was sent for, kept so the retry sends the same body.
	 */
	final String userId;

	TripStatusCallback(RoamApiClient client, RoamTripCallback callback, OfflineTripDatabase db, RoamTrip trip, String userId) {
		this.client = client;
		this.callback = callback;
		this.db = db;
		this.trip = trip;
		this.userId = userId;
	}

	@Override
	public void onFailure(Call<RoamTripResponse> call, Throwable t) {
		callback.onError(RoamErrors.tripNetworkError());
	}

	@Override
	public void onResponse(Call<RoamTripResponse> call, Response<RoamTripResponse> response) {
		try {
			int code = response.code();
			switch (code) {
				case 200:
				case 201:
					// Runs before the caller is notified, so a store failure reports a single
					// error callback.
					db.insertTripResponse(response.body(), false);
					callback.onSuccess(response.body());
					break;
				case 401:
					client.refreshToken(new TripStatusRetryCallback(this));
					break;
				case 400:
				default:
					// Unlike the pass-through callbacks, codes other than 400 are also parsed from
					// the error body instead of becoming a network error.
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
			}
		} catch (Exception e) {
			// Also reached if the caller's onSuccess throws, because it runs inside the try.
			callback.onError(RoamErrors.tripResponseError());
		}
	}
}
