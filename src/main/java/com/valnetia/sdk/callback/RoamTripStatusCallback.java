package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamTripStatus;

/**
 * Receives the current status of a trip recorded on the device.
 */
public interface RoamTripStatusCallback {
    void onSuccess(RoamTripStatus tripStatus);

    void onFailure(RoamError error);
}
