/*
 * Callback for a trip deletion: onSuccess gets the response, onError the trips_v2 Error.
 */
package com.valnetia.sdk.trips_v2.callback;

import com.valnetia.sdk.trips_v2.models.RoamDeleteTripResponse;

public interface RoamDeleteTripCallback {

     void onSuccess(RoamDeleteTripResponse response);

     void onError(com.valnetia.sdk.trips_v2.models.Error error);
}
