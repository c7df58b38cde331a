package com.valnetia.sdk.exceptions;

/**
 * The same checked SDK failure under the package name the offline trip store uses. It extends
 * {@link com.valnetia.sdk.exception.SdkException}, so callers catching that type also catch this.
 */
public class SdkException extends com.valnetia.sdk.exception.SdkException {

    public SdkException(Throwable cause) {
        super(cause);
    }
}
