package com.valnetia.sdk.models;

import java.io.Serializable;

/**
 * An SDK error: a code made of two letters and three digits, such as "RE404", and a readable
 * message. Serializable so it can travel as a broadcast extra.
 */
public class RoamError implements Serializable {

    private final String code;
    private final String message;

    public RoamError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
