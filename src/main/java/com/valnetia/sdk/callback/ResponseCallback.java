package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.ApiResponse;
import com.valnetia.sdk.models.RoamError;

import org.json.JSONException;

/**
 * Routing of one HTTP response: success with the parsed payload, a 400 error, a transport or
 * other failure, or a request to repeat the call after the token was refreshed.
 */
public interface ResponseCallback {
    void onSuccess(ApiResponse response) throws JSONException;

    void onError(RoamError error);

    void onFailure(RoamError error);

    void onRetry();
}
