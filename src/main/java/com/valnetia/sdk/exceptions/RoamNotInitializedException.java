package com.valnetia.sdk.exceptions;

/**
 * Thrown by calls that need the SDK before Roam.initialize has run. Unchecked, so the static
 * entry points do not have to declare it.
 */
public class RoamNotInitializedException extends RuntimeException {

    public RoamNotInitializedException(String message) {
        super(message);
    }
}
