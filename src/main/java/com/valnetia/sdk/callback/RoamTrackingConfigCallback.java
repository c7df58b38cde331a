package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.TrackingConfig;

public interface RoamTrackingConfigCallback {
    void onSuccess(TrackingConfig config);

    void onFailure(RoamError error);
}
