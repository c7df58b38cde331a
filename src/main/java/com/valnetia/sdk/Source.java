package com.valnetia.sdk;

/**
 * Source of locations for custom tracking: every provider, the GPS provider only, or the last
 * known location.
 */
public enum Source {
    ALL,
    GPS,
    LAST_KNOWN
}
