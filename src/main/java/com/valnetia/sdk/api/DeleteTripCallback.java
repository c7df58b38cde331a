/*
 * Maps the answer to deleteTrip onto the caller's RoamDeleteTripCallback. 200 and 201 report the
 * body as success, 400 reports the parsed error body, and any other code or transport failure
 * gives a trip network error. A 401 refreshes the token and lets DeleteTripRetryCallback repeat
 * the delete.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.trips_v2.callback.RoamDeleteTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamDeleteTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteTripCallback implements Callback<RoamDeleteTripResponse> {
	final RoamApiClient client;
	final RoamDeleteTripCallback callback;
	/**
	 * Kept only so the retry can repeat the delete for the same trip.
	 */
	final String tripId;

	DeleteTripCallback(RoamApiClient client, RoamDeleteTripCallback callback, String tripId) {
		this.client = client;
		this.callback = callback;
		this.tripId = tripId;
	}

	@Override
	public void onFailure(Call<RoamDeleteTripResponse> call, Throwable t) {
		callback.onError(RoamErrors.tripNetworkError());
	}

	@Override
	public void onResponse(Call<RoamDeleteTripResponse> call, Response<RoamDeleteTripResponse> response) {
		// onSuccess is called outside the try, so an exception from the caller's own handler does
		// not turn into a second, error callback.
		boolean succeeded = false;
		try {
			int code = response.code();
			switch (code) {
				case 200:
				case 201:
					succeeded = true;
					break;
				case 401:
					client.refreshToken(new DeleteTripRetryCallback(this));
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
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}
}
