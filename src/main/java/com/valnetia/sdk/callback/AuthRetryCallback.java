package com.valnetia.sdk.callback;

import com.valnetia.sdk.models.RoamError;

/**
 * Result of an authentication or token refresh. Retry handlers override onTokenRefreshed to
 * repeat their request; first-time authentication overrides onSuccess. A refreshed token counts
 * as a success, so onTokenRefreshed falls back to onSuccess when it is not overridden.
 */
public interface AuthRetryCallback {

    default void onSuccess() {
    }

    default void onTokenRefreshed() {
        onSuccess();
    }

    void onFailure(RoamError error);
}
