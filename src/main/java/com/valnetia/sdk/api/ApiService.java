package com.valnetia.sdk.api;

import com.valnetia.sdk.trips_v2.models.RoamActiveTripsResponse;
import com.valnetia.sdk.trips_v2.models.RoamDeleteTripResponse;
import com.valnetia.sdk.trips_v2.models.RoamSyncTripResponse;
import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The SDK's HTTP API. The v1 paths belong to the locations API, the v2 paths to the trips API;
 * both are resolved against the client's base URL. Every call names its API in the Host header and
 * sends the SDK header; bodies are JSON built by LocationJson.
 */
interface ApiService {

    // ---- Locations API ----

    @POST("v1/token")
    Call<ResponseBody> getToken(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                @Body RequestBody body);

    @GET("v1/users")
    Call<ResponseBody> getUser(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                               @Header("Authorization") String token, @Query("client_id") String clientId,
                               @Query("user_id") String userId, @Query("device_model") String deviceModel,
                               @Query("os_version") String osVersion, @Query("manufacturer") String manufacturer,
                               @Query("app_version") String appVersion);

    @GET("v1/users")
    Call<ResponseBody> getUserWithDescription(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                              @Header("Authorization") String token, @Query("client_id") String clientId,
                                              @Query("description") String description, @Query("user_id") String userId,
                                              @Query("device_model") String deviceModel, @Query("os_version") String osVersion,
                                              @Query("manufacturer") String manufacturer, @Query("app_version") String appVersion);

    /**
     * Creates the user for a device token, or updates that user's metadata.
     */
    @POST("v1/users")
    Call<ResponseBody> updateUserMetadata(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                          @Header("Authorization") String token, @Body RequestBody body);

    @PUT("v1/users")
    Call<ResponseBody> updateUser(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                  @Header("Authorization") String token, @Body RequestBody body);

    @POST("v1/users/logout")
    Call<ResponseBody> logout(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                              @Header("Authorization") String token, @Body RequestBody body);

    @POST("v1/campaigns")
    Call<ResponseBody> updateCampaign(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                      @Header("Authorization") String token, @Query("campaign_id") String campaignId);

    @POST("v1/locations/count")
    Call<ResponseBody> updateLocationCount(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                           @Header("Authorization") String token, @Body RequestBody body);

    // ---- Trips API ----

    @POST("v2/trips")
    Call<RoamTripResponse> updateTripStatus(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                            @Header("Authorization") String token, @Body RequestBody body);

    /**
     * Creates the trip and starts it.
     */
    @POST("v2/trips/start")
    Call<RoamTripResponse> createTrip(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                      @Header("Authorization") String token, @Body RequestBody body);

    @GET("v2/trips")
    Call<RoamActiveTripsResponse> getActiveTrips(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                                 @Header("Authorization") String token, @Query("user_id") String userFilter,
                                                 @Query("trip_state") String stateFilter);

    @GET("v2/trips/{id}")
    Call<RoamTripResponse> getTrip(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                   @Header("Authorization") String token, @Path("id") String tripId);

    @GET("v2/trips/{id}/summary")
    Call<RoamTripResponse> getTripDetails(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                          @Header("Authorization") String token, @Path("id") String tripId);

    @PUT("v2/trips/{id}")
    Call<RoamTripResponse> updateTrip(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                      @Header("Authorization") String token, @Body RequestBody body,
                                      @Path("id") String tripId);

    @DELETE("v2/trips/{id}")
    Call<RoamDeleteTripResponse> deleteTrip(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                            @Header("Authorization") String token, @Path("id") String tripId);

    @POST("v2/trips/{id}/events")
    Call<RoamTripResponse> updateTripEvent(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                           @Header("Authorization") String token, @Body RequestBody body,
                                           @Path("id") String tripId);

    @POST("v2/trips/sync")
    Call<RoamSyncTripResponse> syncOfflineTrip(@Header("X-Roam-Sdk") String sdk, @Header("Host") String host,
                                               @Header("Authorization") String token, @Body RequestBody body);
}
