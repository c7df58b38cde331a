package com.valnetia.sdk.callback;

public interface CompassCallback {
    void onSuccess(boolean enabled);
}
