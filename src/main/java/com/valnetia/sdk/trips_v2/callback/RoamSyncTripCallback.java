/*
 * Callback for a trip sync: onSuccess gets the response, onError the trips_v2 Error.
 */
package com.valnetia.sdk.trips_v2.callback;

import com.valnetia.sdk.trips_v2.models.RoamSyncTripResponse;

public interface RoamSyncTripCallback {
     void onSuccess(RoamSyncTripResponse tripStatus);
     void onError(com.valnetia.sdk.trips_v2.models.Error tripStatus);
}
