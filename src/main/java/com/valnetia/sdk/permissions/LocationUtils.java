package com.valnetia.sdk.permissions;

/**
 * The SDK's permission helpers under the package name Roam imports. Everything is inherited from
 * {@link com.valnetia.sdk.utils.LocationUtils}.
 */
public class LocationUtils extends com.valnetia.sdk.utils.LocationUtils {

    private LocationUtils() {
    }
}
