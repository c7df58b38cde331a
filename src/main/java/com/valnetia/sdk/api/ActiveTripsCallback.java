/*
 * Turns the answer to getActiveTrips into a call on the caller's RoamActiveTripsCallback. A 200 or
 * 201 body goes to onSuccess and a 400 is reported with the error parsed from its body. Any other
 * code or a transport failure becomes a trip network error, and a 401 refreshes the token and
 * hands the retry to ActiveTripsRetryCallback.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.trips_v2.callback.RoamActiveTripsCallback;
import com.valnetia.sdk.trips_v2.models.RoamActiveTripsResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ActiveTripsCallback implements Callback<RoamActiveTripsResponse> {
	final RoamApiClient client;
	final RoamActiveTripsCallback callback;

	ActiveTripsCallback(RoamApiClient client, RoamActiveTripsCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onFailure(Call<RoamActiveTripsResponse> call, Throwable t) {
		callback.onError(RoamErrors.tripNetworkError());
	}

	@Override
	public void onResponse(Call<RoamActiveTripsResponse> call, Response<RoamActiveTripsResponse> response) {
		// onSuccess runs after the try, so an exception thrown by the caller's handler is not
		// caught and reported again as an error.
		boolean succeeded = false;
		try {
			int code = response.code();
			switch (code) {
				case 200:
				case 201:
					succeeded = true;
					break;
				case 401:
					client.refreshToken(new ActiveTripsRetryCallback(this));
					break;
				case 400:
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
				default:
					callback.onError(RoamErrors.tripNetworkError());
					break;
			}
		} catch (Exception e) {
			// Reached when reading or parsing the error body throws.
			callback.onError(RoamErrors.tripResponseError());
		}
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}
}
