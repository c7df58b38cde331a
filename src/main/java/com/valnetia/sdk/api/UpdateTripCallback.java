/*
 * Passes the answer to updateTrip to the caller's RoamTripCallback without touching local storage.
 * 200 and 201 give the body, 400 gives the parsed error body, and other codes and transport
 * failures give a trip network error. A 401 refreshes the token and UpdateTripRetryCallback
 * resends the trip.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpdateTripCallback implements Callback<RoamTripResponse> {
	final RoamApiClient client;
	final RoamTripCallback callback;
	/**
	 * Kept so the retry sends the same trip to the same id.
	 */
	final RoamTrip trip;

	UpdateTripCallback(RoamApiClient client, RoamTripCallback callback, RoamTrip trip) {
		this.client = client;
		this.callback = callback;
		this.trip = trip;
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
					client.refreshToken(new UpdateTripRetryCallback(this));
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
		// Outside the try, so the caller's exceptions are not reported back to it as a response
		// error.
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}
}
