/*
 * Applies the server's answer to a trip event sent by trackTripEvent. On success it finishes, per
 * command, the local work that waits for confirmation and then reports the body. A 401 refreshes
 * the token and repeats the whole event through TripEventRetryCallback, and every other code is
 * reported with the error parsed from the body.
 */
package com.valnetia.sdk.api;

import android.location.Location;
import android.text.TextUtils;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import com.valnetia.sdk.models.RoamErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripEventCallback implements Callback<RoamTripResponse> {
	final RoamApiClient client;
	final RoamTrackingMode.TrackingCommand command;
	final LocationManager2 locationManager;
	final Location location;
	/**
	 * Same location id and timestamp that trackTripEvent sent, so the local steps here match the
	 * recorded event.
	 */
	final String locationId;
	final String timestamp;
	final OfflineTripDatabase database;
	final String tripId;
	final RoamTripCallback callback;

	TripEventCallback(RoamApiClient client, RoamTrackingMode.TrackingCommand command, LocationManager2 locationManager,
	                  Location location, String locationId, String timestamp, OfflineTripDatabase database,
	                  String tripId, RoamTripCallback callback) {
		this.client = client;
		this.command = command;
		this.locationManager = locationManager;
		this.location = location;
		this.locationId = locationId;
		this.timestamp = timestamp;
		this.database = database;
		this.tripId = tripId;
		this.callback = callback;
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
					switch (command) {
						case START:
							// START's location and started state are set only after the server
							// accepts the start, unlike PAUSE and STOP, whose locations are
							// handled before sending.
							locationManager.onTripLocation(location, locationId, timestamp, command);
							locationManager.onTripStarted();
							database.updateTripStatus(tripId, command, timestamp);
							break;
						case STOP:
							if (!TextUtils.isEmpty(client.preferences.getActiveTripId()) && client.preferences.getActiveTripId().equals(tripId)) {
								client.preferences.clearActiveTripId();
							}
							// Deletes by the id in the response's trip details rather than the
							// tripId field; if the body or its details are null this throws and
							// the caller gets a response error instead of success.
							database.deleteTrip(response.body().getTripDetails().getTripId());
							break;
						case PAUSE:
							database.updateTripStatus(tripId, command, timestamp);
							break;
						case RESUME:
							database.updateTripStatus(tripId, command, timestamp);
							locationManager.onTripLocation(location, locationId, null, command);
							break;
					}
					// Set only after the local steps succeed, so an exception in them gives
					// onError and no onSuccess.
					succeeded = true;
					break;
				case 401:
					client.refreshToken(new TripEventRetryCallback(this));
					break;
				// 400, 402, 429 and any other code all parse the error body the same way.
				case 400:
				case 402:
				case 429:
				default:
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
			}
		} catch (Exception e) {
			callback.onError(RoamErrors.tripResponseError());
		}
		// Outside the try, so a throw in the caller's onSuccess is not reported back as an error.
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}
}
