/*
 * Single network client of the SDK, building Retrofit services for a locations host, used for
 * token, user, logout, campaign and location-count calls, and a trips host, used for trip calls.
 * Locations requests go through enqueueRequest, which maps status codes onto a ResponseCallback
 * and, on a 401, refreshes the token and asks the caller to repeat itself through onRetry. Trip
 * requests use the typed callbacks of this package, which follow a similar code mapping and, after
 * a refresh, call back into the client method that started them. Offline trips are uploaded one at
 * a time, guarded by the trip-sync flag in PreferenceStore.
 */
package com.valnetia.sdk.api;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.callback.AuthRetryCallback;
import com.valnetia.sdk.callback.ResponseCallback;
import com.valnetia.sdk.callback.RoamCallback;
import com.valnetia.sdk.callback.RoamLogoutCallback;
import com.valnetia.sdk.offline.PreferenceStore;
import com.valnetia.sdk.util.TimeUtils;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.ApiResponse;
import com.valnetia.sdk.models.LocationRecorder;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.offline.db.TripEventStore;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.tracking.device.DeviceInfo;
import com.valnetia.sdk.trips_v2.RoamTrip;
import com.valnetia.sdk.trips_v2.callback.RoamActiveTripsCallback;
import com.valnetia.sdk.trips_v2.callback.RoamDeleteTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamSyncTripCallback;
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback;
import com.valnetia.sdk.trips_v2.models.Data;
import com.valnetia.sdk.trips_v2.models.RoamSyncTripResponse;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;
import com.valnetia.sdk.trips_v2.models.sync_trip.RoamOfflineTrips;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RoamApiClient {
    /**
     * Created on the first getInstance call and then reused; getInstance is synchronized so
     * concurrent first calls still create only one client.
     */
    private static RoamApiClient instance = null;
    /**
     * Cached locations-host Retrofit; geosparkService rebuilds it only when the resolved base URL
     * differs from the one it was built with.
     */
    private Retrofit geosparkRetrofit = null;
    /**
     * Cached trips-host Retrofit under the same rule, managed by roamService.
     */
    private Retrofit roamRetrofit = null;
    /**
     * Package-visible so the trip callbacks can read and clear the trip-sync flag and the active
     * trip id through the client.
     */
    PreferenceStore preferences;
    /**
     * Always the application context, so the long-lived singleton does not hold on to an Activity;
     * SyncTripCallback also reads it.
     */
    Context context;
    private RoamApiClient(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceStore.getInstance(context);
    }

    /**
     * Only the context of the first call is used; later calls return the existing client and
     * ignore their argument.
     */
    public static synchronized RoamApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new RoamApiClient(context);
        }
        return instance;
    }

    /**
     * Transport failures and unexpected codes go to onFailure as network errors, a 400 goes to
     * onError with the parsed body, and a 401 either fails or refreshes the token and calls
     * onRetry, after which the caller rebuilds and resends its own request.
     */
    private void enqueueRequest(final RequestType requestType, Call<ResponseBody> call, final ResponseCallback callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(RoamErrors.networkError());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    switch (code) {
                        case 200:
                        case 201:
                            // Only TOKEN, TRIPS, TRIP, SYNC_TRIP and USER bodies are parsed;
                            // LOGOUT, CAMPAIGN and LOCATION_COUNT reach onSuccess with null, so
                            // their handlers must not read the response.
                            ApiResponse apiResponse = null;
                            switch (requestType) {
                                case TOKEN:
                                    apiResponse = ResponseParser.parseToken(response.body().string());
                                    break;
                                case TRIPS:
                                    apiResponse = ResponseParser.parseTrips(response.body().string());
                                    break;
                                case TRIP:
                                case SYNC_TRIP:
                                    apiResponse = ResponseParser.parseTrip(response.body().string());
                                    break;
                                case USER:
                                    apiResponse = ResponseParser.parseUser(response.body().string());
                                    break;
                            }
                            // Called inside the try, so an exception thrown by the caller's
                            // onSuccess, such as a JSONException while delivering user data, is
                            // reported again through onFailure as a response error.
                            callback.onSuccess(apiResponse);
                            break;
                        case 401:
                            // A 401 on the token request itself is reported as an error, because
                            // refreshing here would send the same token request again and could
                            // repeat without end.
                            if (requestType.equals(RequestType.TOKEN)) {
								callback.onError(ResponseParser.parseError(response.errorBody().string()));				
                            } else {
                                // refreshToken stores the new token before calling
                                // onTokenRefreshed, so the request repeated from onRetry is
                                // rebuilt with the fresh token.
                                refreshToken(new AuthRetryCallback() {
                                    @Override
                                    public void onTokenRefreshed() {
                                        // token refreshed: let the caller repeat its request
                                        callback.onRetry();
                                    }

                                    @Override
                                    public void onFailure(RoamError error) {
                                        callback.onFailure(error);
                                    }
                                });
                               
                            }
                            break;
                        case 400:
                            callback.onError(ResponseParser.parseError(response.errorBody().string()));				
                            break;
                        default:
                            // Any other code, such as 204 or 500, counts as a network error.
                            callback.onFailure(RoamErrors.networkError());
                            break;
                    }
                } catch (Exception e) {
                    // Covers unreadable or missing bodies, for example a null body on 200 or an
                    // IOException from string(), as well as exceptions from the caller's handlers.
                    callback.onFailure(RoamErrors.responseError());
                }
            }
        });
    }

    /**
     * Starts the upload of the first trip in tripList only; SyncTripCallback deletes it on success
     * and calls back here with a freshly read queue until none are left. The trip is marked
     * SYNC_IN_PROCESS in the database before its JSON is built.
     */
    void uploadOfflineTrip(OfflineTripDatabase db, List<RoamOfflineTrips> tripList, TripEventStore eventStore, RoamSyncTripCallback callback) {
        try {
            // An empty list throws here and ends in the sync error below; syncTrips checks for an
            // empty queue before calling.
            RoamOfflineTrips trips = tripList.get(0);
            db.updateSyncStatus(trips.getId(), OfflineTripDatabase.SyncStatus.SYNC_IN_PROCESS.getValue());
            roamService("https://api.trips.example")
                    .syncOfflineTrip(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(),
                            LocationJson.offlineTripJson(db, trips, eventStore, preferences))
                    .enqueue(new SyncTripCallback(this, db, trips, eventStore, callback, tripList));

        } catch (Exception e) {
            // Clearing the flag lets a later syncTrips start over instead of answering
            // sync_in_process.
            preferences.setTripSyncInProgress(false);
            callback.onError(RoamErrors.syncError());
        }
    }

    /**
     * A fresh OkHttp client is built on every call, but only the first one is used. The Retrofit
     * instance is cached, so the timeouts of the first call stick; it is rebuilt only when the
     * resolved base URL changes, such as after the base URL preference is set.
     */
    private ApiService geosparkService(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
				.connectTimeout(15L, TimeUnit.SECONDS)
				.readTimeout(15L,TimeUnit.SECONDS)
				.writeTimeout(15L,TimeUnit.SECONDS)
				.build();

		// Kept while the resolved base URL stays the same.
		if (geosparkRetrofit == null || !geosparkRetrofit.baseUrl().equals(HttpUrl.parse(geosparkBaseUrl(baseUrl)))) {
            geosparkRetrofit = new Retrofit.Builder()
                    .baseUrl(geosparkBaseUrl(baseUrl))
                    .client(okHttpClient)
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // create returns a new service proxy on each call; only the Retrofit instance is reused.
        return geosparkRetrofit.create(ApiService.class);
    }

    /** Answers reach the callbacks on the main thread, as Retrofit delivers them on a device. */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    /**
     * Every caller passes the fixed trips URL, so which host is used depends only on the base URL
     * preference; with it set, trips and locations calls both go to that host.
     */
    private ApiService roamService(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
				.connectTimeout(15L, TimeUnit.SECONDS)
				.readTimeout(15L,TimeUnit.SECONDS)
				.writeTimeout(15L,TimeUnit.SECONDS)
				.build();

		// The base URL preference, when set, replaces the fixed trips host passed in.
		if (!TextUtils.isEmpty(preferences.getBaseUrl())) {
			baseUrl = preferences.getBaseUrl();
		}
		// As with geosparkRetrofit, kept while the resolved base URL stays the same.
		if (roamRetrofit == null || !roamRetrofit.baseUrl().equals(HttpUrl.parse(roamBaseUrl(baseUrl)))) {
            roamRetrofit = new Retrofit.Builder()
                    .baseUrl(roamBaseUrl(baseUrl))
                    .client(okHttpClient)
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return roamRetrofit.create(ApiService.class);
    }

    private String geosparkBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            if(URLUtil.isHttpsUrl(baseUrl) || URLUtil.isHttpUrl(baseUrl)) {
                return baseUrl;
            } else {
                return "https://" + baseUrl;
            }

        } else {
            return "https://api.locations.example";
        }
    }

    /**
     * Same rules as geosparkBaseUrl, with the default trips host as the fallback for an empty
     * value.
     */
    private String roamBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            if(URLUtil.isHttpsUrl(baseUrl) || URLUtil.isHttpUrl(baseUrl)) {
                return baseUrl;
            } else {
                return "https://" + baseUrl;
            }
        } else {
            return "https://api.trips.example";
        }
    }
    /**
     * Sends the stored location count to the locations host and clears it only on success; each
     * outcome, and an exception while building the request, resets the updating flag.
     */
    public void updateLocationCount() {
        try {
            // the flag keeps a second update from starting while one is running
            if (!preferences.isLocationCountUpdating()) {
                preferences.setLocationCountUpdating(true);
                Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                        .updateLocationCount(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(), LocationJson.locationCountJson(preferences));
                enqueueRequest(RequestType.LOCATION_COUNT, call, new ResponseCallback() {
                    @Override
                    public void onRetry() {
                        // The flag is cleared before the recursive call; otherwise the guard above
                        // would make the retry return without sending anything.
                        preferences.setLocationCountUpdating(false);
                        updateLocationCount();
                    }

                    @Override
                    public void onFailure(RoamError error) {
                        // onFailure and onError only reset the flag, so the count stays stored for
                        // the next call.
                        preferences.setLocationCountUpdating(false);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        preferences.setLocationCountUpdating(false);
                        preferences.clearLocationCount();
                        ErrorLogger.log("Location count updated successfully");
                    }

                    @Override
                    public void onError(RoamError error) {
                        preferences.setLocationCountUpdating(false);
                    }
                });
            }
        } catch (Exception e) {
            preferences.setLocationCountUpdating(false);
        }
    }

	/**
	 * Applies a START, PAUSE, RESUME or STOP to a trip. A trip the local database marks as local
	 * is handled entirely on the device and answered at once with a built 201 response carrying
	 * the stored trip details. Any other trip has part of its location work done before sending,
	 * and TripEventCallback finishes the rest after the server answers. loc_id and timestamp are
	 * made once here, so the local records and the sent event refer to the same point.
	 */
	public void trackTripEvent(final RoamTrackingMode.TrackingCommand command, final String tripId, final Location location, final RoamTripCallback callback) {
		final TripEventStore eventStore = TripEventStore.getInstance(context);
		final LocationManager2 locationManager = new LocationManager2(context);
		final OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
		final String loc_id = ActivityUtils.generateLocationId();
		final String timestamp = TimeUtils.currentTimestamp();

		if (db.isLocalTrip(tripId)) {
			try {
				RoamTripResponse offlineTripResponse = new RoamTripResponse();

				switch (command) {
					case START:
						// A stored started event is detected by a non-empty trip id on the
						// looked-up event; a repeated START changes nothing and gets a 201 with
						// the current details but no message.
						if (TextUtils.isEmpty(eventStore.getEvent(tripId, "roam:trip:started").getTrip_id())) {
							db.updateTripStatus(tripId, command, timestamp);
							eventStore.addEvent(preferences.getUserId(), tripId, loc_id, "started", timestamp);
							locationManager.onTripLocation(location, loc_id, timestamp, command);
							// The first route point and the trip metrics are written with zero
							// values.
							db.insertRouteLocation(tripId, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, 0D, 0L, 0D);
							db.updateTripMetrics(tripId, 0L, 0D, 0D);
							locationManager.onTripStarted();
							offlineTripResponse.setMessage("trip_started");
							offlineTripResponse.setDescription("The trip is started successfully.");
						}
						break;
					case PAUSE:
						// PAUSE and RESUME have no duplicate check: every call adds another event
						// and records another location.
						db.updateTripStatus(tripId, command, timestamp);
						eventStore.addEvent(preferences.getUserId(), tripId, loc_id, "paused", timestamp);
						locationManager.onTripLocation(location, loc_id, null, command);
						LocationRecorder.record(context, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, preferences, tripId, command);
						offlineTripResponse.setMessage("trip_paused");
						offlineTripResponse.setDescription("The trip is paused successfully.");
						break;
					case RESUME:
						db.updateTripStatus(tripId, command, timestamp);
						eventStore.addEvent(preferences.getUserId(), tripId, loc_id, "resumed", timestamp);
						locationManager.onTripLocation(location, loc_id, null, command);
						LocationRecorder.record(context, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, preferences, tripId, command);
						offlineTripResponse.setMessage("trip_resumed");
						offlineTripResponse.setDescription("The trip is resumed successfully.");
						break;
					case STOP:
						// STOP records its event once, like START, but the active-trip clearing
						// and the ended message below also run for a repeated stop.
						if (TextUtils.isEmpty(eventStore.getEvent(tripId, "roam:trip:ended").getTrip_id())) {
							db.updateTripStatus(tripId, command, timestamp);
							eventStore.addEvent(preferences.getUserId(), tripId, loc_id, "ended", timestamp);
							locationManager.onTripLocation(location, loc_id, timestamp, command);
							LocationRecorder.record(context, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, preferences, tripId, command);
						}
						// Only cleared when it names this trip, so stopping some other trip leaves
						// the active one set.
						if (!TextUtils.isEmpty(preferences.getActiveTripId()) && preferences.getActiveTripId().equals(tripId)) {
							preferences.clearActiveTripId();
						}
						offlineTripResponse.setMessage("trip_ended");
						offlineTripResponse.setDescription("The trip is ended successfully.");
				}
				// The built response always carries 201, one of the codes the server paths treat
				// as success.
				offlineTripResponse.setCode(201);
				offlineTripResponse.setTripDetails(db.getTripDetails(tripId));
				callback.onSuccess(offlineTripResponse);
			} catch (Exception e) {
				// Any exception in the local writes, or from the caller's onSuccess, becomes one
				// trip error naming the command.
				callback.onError(RoamErrors.tripError("Offline Trip " + command.toString().toLowerCase() + " error "));
			}
		} else {
			try {
				// Location work before sending is best effort: exceptions are swallowed so the
				// event is still sent. START has no step here because TripEventCallback records
				// its location only after the server accepts the start.
				try {
					switch (command) {
						case PAUSE:
							locationManager.onTripLocation(location, loc_id, null, command);
							LocationRecorder.record(context, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, preferences, tripId, command);
							break;
						// RESUME only records the location now; its onTripLocation call waits for
						// the server's success in TripEventCallback.
						case RESUME:
							LocationRecorder.record(context, loc_id, location, ActivityUtils.ActivityType.STOP, timestamp, preferences, tripId, command);
							break;
						case STOP:
							locationManager.onTripLocation(location, loc_id, timestamp, command);
							break;
					}
				} catch (Exception ignored) {
				}
				// The callback keeps every value needed to finish the local work or, after a 401
				// and token refresh, to repeat this whole method.
				TripEventCallback tripEventCallback = new TripEventCallback(this, command, locationManager, location, loc_id, timestamp, db, tripId, callback);
				roamService("https://api.trips.example")
						.updateTripEvent(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(),
								LocationJson.tripEventJson(tripId, command, preferences.getUserId(), loc_id, timestamp, db), tripId)
						.enqueue(tripEventCallback);
			} catch (Exception e) {
				// Reached when the request cannot be built, for example when creating the event
				// JSON fails; the server is then not contacted.
				callback.onError(RoamErrors.tripError("Trip " + command.toString().toLowerCase() + " error "));
			}
		}
	}


    /**
     * Fetches the stored user with device details; a success is merged into preferences through
     * updateUser before it is delivered, and both 400 errors and network failures reach the
     * caller's onFailure.
     */
    public void fetchUser(final RoamCallback callback) {
        Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                .getUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(), preferences.getClientId(),
                        preferences.getUserId(), DeviceInfo.getDeviceModel(), DeviceInfo.getOsVersion(), DeviceInfo.getManufacturer(), DeviceInfo.getAppVersion());
        enqueueRequest(RequestType.USER, call, new ResponseCallback() {
            @Override
            public void onRetry() {
                // Each onRetry in this class calls its own public method again with the original
                // arguments, so the request is rebuilt with the token refreshToken just stored.
                fetchUser(callback);
            }

            @Override
            public void onFailure(RoamError error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(ApiResponse response) throws JSONException {
                ApiResponse.updateUser(preferences, response);
                ApiResponse.deliverUser(response, callback);
            }

            @Override
            public void onError(RoamError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Logs the stored user out; local user data is cleared only after the server accepts, so a
     * failed logout keeps the session on the device. A body that cannot be built fails at once
     * without a request.
     */
    public void logout(final RoamLogoutCallback callback) {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .logout(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.logoutJson(preferences.getUserId()));
            enqueueRequest(RequestType.LOGOUT, call, new ResponseCallback() {
                @Override
                public void onRetry() {
                    logout(callback);
                }

                @Override
                public void onFailure(RoamError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    ApiResponse.clearUserData(context, preferences);
                    callback.onSuccess("Success");
                }

                @Override
                public void onError(RoamError error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            callback.onFailure(RoamErrors.jsonError());
        }

    }

    /**
     * Requests a new token with the publishable key and the app's package name, and stores it
     * before onTokenRefreshed runs; every retry path relies on that order, since retried requests
     * read the access token when they are rebuilt.
     */
    public void refreshToken(final AuthRetryCallback callback) {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .getToken(ApiResponse.getSdkHeader(), "api.locations.example", LocationJson.tokenJson(preferences.getPublishableKey(), context.getPackageName()));
            enqueueRequest(RequestType.TOKEN, call, new ResponseCallback() {
                @Override
                public void onRetry() {
                    callback.onFailure(RoamErrors.tokenRefreshError());
                }

                @Override
                public void onFailure(RoamError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    preferences.setAccessToken(response.getToken());
                    callback.onTokenRefreshed();
                }

                @Override
                public void onError(RoamError error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            // Fails synchronously, before anything is sent, when the token JSON cannot be built.
            callback.onFailure(RoamErrors.jsonError());
        }

    }

    /**
     * First authentication of the publishable key: a token is requested and stored by
     * refreshToken, then the caller's onSuccess runs; any failure goes to its onFailure.
     */
    public void authenticate(final AuthRetryCallback callback) {
        refreshToken(new AuthRetryCallback() {
            @Override
            public void onTokenRefreshed() {
                ErrorLogger.log("SDK authenticated");
                callback.onSuccess();
            }

            @Override
            public void onFailure(RoamError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Creates a trip on the server; TripModeCallback saves the returned trip, starts location
     * handling and sets the new trip's status from command, and repeats this method after a 401.
     */
    public void updateTripMode(RoamTrip trip, RoamTrackingMode.TrackingCommand command, RoamTripCallback callback) {
        LocationManager2 locationManager = new LocationManager2(context);
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
        roamService("https://api.trips.example")
                .createTrip(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(),
                        LocationJson.tripJson(preferences.getUserId(), trip))
                .enqueue(new TripModeCallback(this, callback, db, locationManager, command, trip));
    }

    /**
     * Sends the changed trip to its own id; UpdateTripCallback passes the result through unchanged
     * and repeats this method after a 401.
     */
    public void updateTrip(RoamTrip trip, RoamTripCallback callback) {
        roamService("https://api.trips.example")
                .updateTrip(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(),
                        LocationJson.tripJson(preferences.getUserId(), trip), trip.tripId)
                .enqueue(new UpdateTripCallback(this, callback, trip));
    }

    /**
     * Builds the trip JSON for the given userId rather than the stored user id; TripStatusCallback
     * saves the answer locally before notifying the caller.
     */
    public void updateTripStatus(final RoamTrip trip, final String userId, RoamTripCallback callback) {
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
        roamService("https://api.trips.example")
                .updateTripStatus(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(),
                        LocationJson.tripJson(userId, trip))
                .enqueue(new TripStatusCallback(this, callback, db, trip, userId));
    }

    /**
     * Passes the stored user id with an eq: prefix and the literal ne:ended as the two query
     * values.
     */
    public void getActiveTrips(final RoamActiveTripsCallback callback) {
        roamService("https://api.trips.example")
                .getActiveTrips(ApiResponse.getSdkHeader(), "api.trips.example",
                        "Bearer " + preferences.getAccessToken(), "eq:" + preferences.getUserId(), "ne:ended")
                .enqueue(new ActiveTripsCallback(this, callback));
    }

    /**
     * synchronized makes the check and set of the in-progress flag atomic for calls through this
     * method, so two calls cannot both start an upload chain.
     */
    public synchronized void syncTrips(RoamSyncTripCallback callback) {
        try {
            LocationManager2 locationManager = new LocationManager2(context);
            locationManager.publishLocationUpdate();
            OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
            List<RoamOfflineTrips> unSyncTripList = db.getUnsyncedTrips();
            // Trips stored without a user get the current user id on the listed objects before
            // upload; nothing here writes them back to the database.
            if (!TextUtils.isEmpty(preferences.getUserId())) {
                for (int i = 0; i < unSyncTripList.size(); i++) {
                    if (unSyncTripList.get(i).getUser() == null) {
                        unSyncTripList.get(i).setUser(preferences.getUserId());
                    }
                }
            }
            // The empty check comes before the flag check, so an empty queue answers No trip in
            // queue even while a sync is marked as running.
            if (unSyncTripList.size() == 0) {
                RoamSyncTripResponse noSyncResponse = new RoamSyncTripResponse();
                Data data = new Data();
                noSyncResponse.setMsg("No trip in queue");
                noSyncResponse.setData(data);
                callback.onSuccess(noSyncResponse);
            } else if (preferences.isTripSyncInProgress()) {
                RoamSyncTripResponse inprocessResponse = new RoamSyncTripResponse();
                Data data = new Data();
                inprocessResponse.setMsg("sync_in_process");
                inprocessResponse.setData(data);
                callback.onSuccess(inprocessResponse);
            } else {
                // Set here and cleared by SyncTripCallback, SyncTripRetryCallback or the error
                // paths once the chain ends.
                preferences.setTripSyncInProgress(true);
                TripEventStore eventStore = TripEventStore.getInstance(context);
                uploadOfflineTrip(db, unSyncTripList, eventStore, callback);
            }

        } catch (Exception e) {
            // Clearing the flag lets a later call start over.
            preferences.setTripSyncInProgress(false);
            callback.onError(RoamErrors.tripError("Trip sync error"));
        }
    }

     /**
      * Sends the campaign value; the outcome is only logged, with no callback to a caller.
      */
     public void updateCampaign(final String campaign) {
        Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                .updateCampaign(ApiResponse.getSdkHeader(), "api.locations.example",
                        preferences.getAccessToken(), campaign);

        enqueueRequest(RequestType.CAMPAIGN, call, new ResponseCallback() {
            @Override
            public void onRetry() {
                updateCampaign(campaign);

            }

            @Override
            public void onFailure(RoamError error) {
                ErrorLogger.logError(error);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                ErrorLogger.log("Success");
            }

            @Override
            public void onError(RoamError error) {
                ErrorLogger.logError(error);

            }
        });

     }

    /**
     * Fetches the user for the given id, choosing the request that also sends the stored
     * description when that preference is non-empty; a success is saved through saveUser, which
     * also receives the context, before delivery.
     */
    public void fetchUserForId(final String userId, final RoamCallback callback) {
		Call<ResponseBody> call;

		if (TextUtils.isEmpty(preferences.getUserDescription())) {
			call = geosparkService(preferences.getBaseUrl())
					.getUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(), preferences.getClientId(),
							userId, DeviceInfo.getDeviceModel(), DeviceInfo.getOsVersion(), DeviceInfo.getManufacturer(), DeviceInfo.getAppVersion());
		} else {
			call = geosparkService(preferences.getBaseUrl())
					.getUserWithDescription(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(), preferences.getClientId(),
							preferences.getUserDescription(), userId, DeviceInfo.getDeviceModel(), DeviceInfo.getOsVersion(), DeviceInfo.getManufacturer(), DeviceInfo.getAppVersion());
		}
		enqueueRequest(RequestType.USER, call, new ResponseCallback() {
			@Override
			public void onFailure(RoamError error) {
				callback.onFailure(error);
			}

			@Override
			public void onRetry() {
				fetchUserForId(userId, callback);
			}

			@Override
			public void onSuccess(ApiResponse response) throws JSONException {
				ApiResponse.saveUser(context, preferences, response);
				ApiResponse.deliverUser(response, callback);
			}

			@Override
			public void onError(RoamError error) {
				callback.onFailure(error);
			}
		});
	}

    /**
     * The trip id goes into the callback so a 401 can repeat the delete for the same trip.
     */
    public void deleteTrip(String tripId, RoamDeleteTripCallback callback) {
        roamService("https://api.trips.example")
                .deleteTrip(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(), tripId)
                .enqueue(new DeleteTripCallback(this, callback, tripId));
    }

    /**
     * The trip id goes into the callback so a 401 can repeat the fetch for the same trip.
     */
    public void fetchTrip(final String tripId, RoamTripCallback callback) {
        roamService("https://api.trips.example")
                .getTrip(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(), tripId)
                .enqueue(new FetchTripCallback(this, callback, tripId));
    }

    /**
     * Sends one user property; a success merges the response into preferences and every failure is
     * only logged.
     */
    public void updateUserProperties(final String key, final JSONObject value) {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userPropertiesJson(preferences, key, value));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onRetry() {
                    updateUserProperties(key, value);
                }

                @Override
                public void onFailure(RoamError error) {
                    ErrorLogger.logError(error);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    ApiResponse.updateUser(preferences, response);
                    ErrorLogger.log("Success");
                }

                @Override
                public void onError(RoamError error) {
                    ErrorLogger.logError(error);
                }
            });
        } catch (JSONException e) {
            ErrorLogger.logError(RoamErrors.jsonError());

        }
    }

    /**
     * Sends one metadata key and value; unlike updateUserProperties, the result is saved through
     * saveUser and delivered to the caller.
     */
    public void updateUserMetadata(final String key, final JSONObject value, final RoamCallback callback) {

        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUserMetadata(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userMetadataJson(preferences, key, value));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onFailure(RoamError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onRetry() {
                    updateUserMetadata(key, value, callback);
                }

                @Override
                public void onSuccess(ApiResponse response) throws JSONException {
                    ApiResponse.saveUser(context, preferences, response);
                    ApiResponse.deliverUser(response, callback);
                }

                @Override
                public void onError(RoamError error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            callback.onFailure(RoamErrors.jsonError());

        }


    }

    /**
     * Sends the two listener flags for the stored user and delivers the merged user to the caller.
     */
    public void updateUserFlags(final boolean locationListener, final boolean eventListener, final RoamCallback callback) {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userFlagsJson(preferences.getUserId(), locationListener, eventListener));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onFailure(RoamError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onRetry() {
                    updateUserFlags(locationListener, eventListener, callback);
                }

                @Override
                public void onSuccess(ApiResponse response) throws JSONException {
                    ApiResponse.updateUser(preferences, response);
                    ApiResponse.deliverUser(response, callback);
                }

                @Override
                public void onError(RoamError error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            callback.onFailure(RoamErrors.jsonError());

        }


    }

    /**
     * Sends the four event settings in one request; a success is merged into preferences before
     * the caller gets it.
     */
    public void updateUserSettings(final boolean geofenceEvents, final boolean locationEvents,
                                   final boolean tripsEvents, final boolean nearbyEvents,
                                   final RoamCallback callback) {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userSettingsJson(preferences.getUserId(), geofenceEvents,
                                    locationEvents, tripsEvents, nearbyEvents));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onFailure(RoamError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onRetry() {
                    updateUserSettings(geofenceEvents, locationEvents, tripsEvents, nearbyEvents, callback);
                }

                @Override
                public void onSuccess(ApiResponse response) throws JSONException {
                    ApiResponse.updateUser(preferences, response);
                    ApiResponse.deliverUser(response, callback);
                }

                @Override
                public void onError(RoamError error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            callback.onFailure(RoamErrors.jsonError());

        }


    }

    /**
     * Sends the user info built from preferences; the outcome is only logged.
     */
    public void updateUserInfo() {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userInfoJson(preferences));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onRetry() {
                    updateUserInfo();
                }

                @Override
                public void onFailure(RoamError error) {
                    ErrorLogger.logError(error);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    ErrorLogger.log("Success");
                }

                @Override
                public void onError(RoamError error) {
                    ErrorLogger.logError(error);
                }
            });
        } catch (JSONException e) {
            ErrorLogger.logError(RoamErrors.jsonError());

        }
    }

    /**
     * The trip id is kept so TripDetailsRetryCallback can repeat this call after a 401.
     */
    public void fetchTripDetails(final String tripID, final RoamTripCallback callback) {
        roamService("https://api.trips.example")
                .getTripDetails(ApiResponse.getSdkHeader(), "api.trips.example", "Bearer " + preferences.getAccessToken(), tripID)
                .enqueue(new TripDetailsCallback(this, callback, tripID));
    }

    /**
     * The app version is stored only after the server accepts the session update, so a failed call
     * leaves the previous version in preferences.
     */
    public void updateUserSession() {
        try {
            Call<ResponseBody> call = geosparkService(preferences.getBaseUrl())
                    .updateUser(ApiResponse.getSdkHeader(), "api.locations.example", preferences.getAccessToken(),
                            LocationJson.userSessionJson(preferences));
            enqueueRequest(RequestType.USER, call, new ResponseCallback() {
                @Override
                public void onRetry() {
                    updateUserSession();
                }

                @Override
                public void onFailure(RoamError error) {
                    ErrorLogger.logError(error);
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    preferences.setAppVersion(DeviceInfo.getAppVersion());
                    ErrorLogger.log("Success");
                }

                @Override
                public void onError(RoamError error) {
                    ErrorLogger.logError(error);
                }
            });
        } catch (JSONException e) {
            ErrorLogger.logError(RoamErrors.jsonError());

        }
    }

    /**
     * Chooses the parser for a success body in enqueueRequest and whether a 401 refreshes the
     * token; only TOKEN skips the refresh.
     */
    enum RequestType {
        TOKEN, USER, LOGOUT, TRIP, TRIPS, SYNC_TRIP, CAMPAIGN, LOCATION_COUNT
    }
}
