/*
 * Callback for an active-trips request: onSuccess gets the response, onError the trips_v2 Error.
 */
package com.valnetia.sdk.trips_v2.callback;

import com.valnetia.sdk.trips_v2.models.RoamActiveTripsResponse;

public interface RoamActiveTripsCallback {

     void onSuccess(RoamActiveTripsResponse response);

     void onError( com.valnetia.sdk.trips_v2.models.Error error);
}
