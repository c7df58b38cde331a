package com.valnetia.sdk.exception;

/**
 * Checked wrapper for any failure inside the SDK's trackers, stores and clients. The cause is
 * kept so the original error can still be inspected.
 */
public class SdkException extends Exception {

    public SdkException(Throwable cause) {
        super(cause);
    }
}
