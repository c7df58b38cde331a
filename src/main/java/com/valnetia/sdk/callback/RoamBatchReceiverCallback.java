package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.BatchReceiverConfig;
import com.valnetia.sdk.models.RoamError;

import java.util.List;

public interface RoamBatchReceiverCallback {
    void onSuccess(List<BatchReceiverConfig> config);

    void onFailure(RoamError error);
}
