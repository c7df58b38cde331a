/*
 * Answers an offline trip upload started by uploadOfflineTrip: a success deletes that trip and its
 * stored events, then either reports completion or uploads the next queued trip, and a 401
 * refreshes the token and retries through SyncTripRetryCallback.
 */
package com.valnetia.sdk.api;

import android.text.TextUtils;

import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.offline.db.TripEventStore;
import com.valnetia.sdk.trips_v2.callback.RoamSyncTripCallback;
import com.valnetia.sdk.trips_v2.models.RoamSyncTripResponse;
import com.valnetia.sdk.trips_v2.models.sync_trip.RoamOfflineTrips;

import com.valnetia.sdk.models.RoamErrors;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the upload of one offline trip and drives the chain through the rest of the queue. Every
 * terminal path clears the in-progress flag.
 */
class SyncTripCallback implements Callback<RoamSyncTripResponse> {
	final RoamApiClient client;
	final OfflineTripDatabase db;
	final RoamOfflineTrips trip;
	final TripEventStore eventStore;
	final RoamSyncTripCallback callback;
	/**
	 * The list the upload was started from; SyncTripRetryCallback uploads it again, so its head is
	 * the same trip after a refresh.
	 */
	final List tripList;

	SyncTripCallback(RoamApiClient client, OfflineTripDatabase db, RoamOfflineTrips trip, TripEventStore eventStore, RoamSyncTripCallback callback, List tripList) {
		this.client = client;
		this.db = db;
		this.trip = trip;
		this.eventStore = eventStore;
		this.callback = callback;
		this.tripList = tripList;
	}

	@Override
	public void onFailure(Call<RoamSyncTripResponse> call, Throwable t) {
		client.preferences.setTripSyncInProgress(false);
		callback.onError(RoamErrors.tripNetworkError());
	}

	@Override
	public void onResponse(Call<RoamSyncTripResponse> call, Response<RoamSyncTripResponse> response) {
		boolean succeeded = false;
		try {
			int code = response.code();
			switch (code) {
				case 200:
				case 201:
					// The trip and its events are deleted before the queue is read again, so the
					// next fetch of unsynced trips no longer includes it.
					db.deleteTrip(trip.getId());
					eventStore.deleteEvents(trip.getId());
					// The flag is cleared and onSuccess fires only when the queue is empty, so the
					// caller gets one onSuccess for the whole chain, carrying the last trip's
					// response.
					if (db.getUnsyncedTrips().size() == 0) {
						client.preferences.setTripSyncInProgress(false);
						succeeded = true;
					} else {
						// more trips queued: upload the next one
						OfflineTripDatabase db = OfflineTripDatabase.getInstance(client.context);
						List<RoamOfflineTrips> unSyncTripList = db.getUnsyncedTrips();
						// Same fill-in of missing users that syncTrips does before the first
						// upload.
						if (!TextUtils.isEmpty(client.preferences.getUserId())) {
							for (int i = 0; i < unSyncTripList.size(); i++) {
								if (unSyncTripList.get(i).getUser() == null) {
									unSyncTripList.get(i).setUser(client.preferences.getUserId());
								}
							}
						}
						// The flag stays set while the chain moves on, so syncTrips keeps
						// answering sync_in_process.
						client.uploadOfflineTrip(db, unSyncTripList, TripEventStore.getInstance(client.context), callback);
					}

					break;
				case 401:
					client.refreshToken(new SyncTripRetryCallback(this));
					break;
				case 400:
					client.preferences.setTripSyncInProgress(false);
					callback.onError(ResponseParser.parseTripError(response.errorBody().string()));
					break;
				default:
					client.preferences.setTripSyncInProgress(false);
					callback.onError(RoamErrors.tripNetworkError());
					break;
			}
		} catch (Exception e) {
			client.preferences.setTripSyncInProgress(false);
			callback.onError(RoamErrors.tripResponseError());
		}
		// Outside the try, so an exception from the caller's onSuccess is not turned into an extra
		// onError.
		if (succeeded) {
			callback.onSuccess(response.body());
		}
	}

}
