package com.valnetia.sdk.trips_v2.models;

/**
 * One field-level error inside a trip Error: the field (or action) and what is wrong with it.
 */
public class Errors {
    private String field;
    private String message;

    public Errors(String field, String message) {
        this.field = field;
        this.message = message;
    }
}
