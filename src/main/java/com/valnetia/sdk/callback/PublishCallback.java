package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;

/**
 * Result of publishing the stored locations over MQTT.
 */
public interface PublishCallback {
    void onSuccess(String message);

    void onFailure(RoamError error);
}
