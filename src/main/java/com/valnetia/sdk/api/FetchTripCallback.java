/*
 * Delivers the answer to fetchTrip to the caller's RoamTripCallback. 200 or 201 passes the body to
 * onSuccess, 400 passes the error parsed from the body, and other codes and transport failures
 * become a trip network error. A 401 starts a token refresh that FetchTripRetryCallback follows
 * up.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FetchTripCallback implements Callback<RoamTripResponse> {
	final RoamApiClient client;
	final RoamTripCallback callback;
	/**
	 * Held so the retry fetches the same trip.
	 */
	final String tripId;

	FetchTripCallback(RoamApiClient client, RoamTripCallback callback, String tripId) {
		this.client = client;
		this.callback = callback;
		this.tripId = tripId;
	}

	@Override
	public void onFailure(Call<RoamTripResponse> call, Throwable t) {
		callback.onError(RoamErrors.tripNetworkError());
	}

	@Override
	public void onResponse(Call<RoamTripResponse> call, Response<RoamTripResponse> response) {
		boolean succeeded = false;
		try {
			int code = response.code();
			switch (code) {
				case 200:
				case 201:
					succeeded = true;
					break;
				case 401:
					client.refreshToken(new FetchTripRetryCallback(this));
					break;
				case 400:
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
				default:
					callback.onError(RoamErrors.tripNetworkError());
					break;
			}
		} catch (Exception e) {
			callback.onError(RoamErrors.tripResponseError());
		}
		// Kept outside the try, so a throw in the caller's onSuccess is not reported back to it as
		// a response error.
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}
}
