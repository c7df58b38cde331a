/*
 * Callback for a trip request: onSuccess gets the RoamTripResponse, onError the trips_v2 Error.
 */
package com.valnetia.sdk.trips_v2.callback;

import com.valnetia.sdk.trips_v2.models.RoamTripResponse;

public interface RoamTripCallback {

    void onSuccess(RoamTripResponse response);

    void onError(com.valnetia.sdk.trips_v2.models.Error response);
}
