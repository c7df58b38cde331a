package com.valnetia.sdk.util;

/**
 * The SDK's time helpers under the package name the API client imports. Everything is inherited
 * from {@link com.valnetia.sdk.utils.TimeUtils}, so both produce the same stamps.
 */
public class TimeUtils extends com.valnetia.sdk.utils.TimeUtils {

    private TimeUtils() {
    }
}
