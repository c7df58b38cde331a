package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamUser;

/**
 * Result of a user request: the user on success, or the error.
 */
public interface RoamCallback {
    void onSuccess(RoamUser roamUser);

    void onFailure(RoamError roamError);
}
