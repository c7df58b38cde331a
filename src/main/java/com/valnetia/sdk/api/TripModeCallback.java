/*
 * Handles the answer to a trip creation from updateTripMode. On success it saves the returned trip
 * locally, starts trip location handling and sets the trip's status from the requested command
 * before telling the caller. A 401 refreshes the token and TripModeRetryCallback repeats the
 * creation.
 */
package com.valnetia.sdk.api;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.util.TimeUtils;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripModeCallback implements Callback<RoamTripResponse> {
	final RoamApiClient client;
	final RoamTripCallback callback;
	final OfflineTripDatabase db;
	final LocationManager2 locationManager;
	final RoamTrackingMode.TrackingCommand command;
	/**
	 * Kept with command so the retry can send the same trip creation.
	 */
	final RoamTrip trip;

	TripModeCallback(RoamApiClient client, RoamTripCallback callback, OfflineTripDatabase db,
	                 LocationManager2 locationManager, RoamTrackingMode.TrackingCommand command,
	                 RoamTrip trip) {
		this.client = client;
		this.callback = callback;
		this.db = db;
		this.locationManager = locationManager;
		this.command = command;
		this.trip = trip;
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
					db.insertTripResponse(response.body(), true);
					locationManager.onTripStarted();
					// Uses the trip id the server returned for the new trip, with a fresh
					// timestamp rather than one taken when the request was sent.
					db.updateTripStatus(response.body().getTripDetails().getTripId(), command, TimeUtils.currentTimestamp());
					// The caller hears of success only after local storage, so an exception in
					// the steps above sends a single onError.
					callback.onSuccess(response.body());
					break;
				case 401:
					client.refreshToken(new TripModeRetryCallback(this));
					break;
				case 400:
				// Every code other than 200, 201 and 401 parses the error body, not only 400.
				default:
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
			}
		} catch (Exception e) {
			// Also reached when the caller's own onSuccess throws, since that call is inside the
			// try, which can give onError after onSuccess.
			callback.onError(RoamErrors.tripResponseError());
		}
	}
}
