package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;

public interface RoamLogoutCallback {
    void onSuccess(String message);

    void onFailure(RoamError error);
}
