/*
 * Network modes, parsed from the exact constant name by valueOf.
 */
package com.valnetia.sdk;

public enum NetworkState {

    ONLINE,
    OFFLINE,
    BOTH;

    public static NetworkState toEnum(String value) {
        return NetworkState.valueOf(value);
    }

}
