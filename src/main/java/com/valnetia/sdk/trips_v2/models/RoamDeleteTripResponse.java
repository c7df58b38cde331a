package com.valnetia.sdk.trips_v2.models;

/**
 * Answer to a trip deletion. The JSON keys are message, description, code and trip.
 */
public class RoamDeleteTripResponse {
    private String message;
    private String description;
    private Integer code;
    private Trip trip;

    public RoamDeleteTripResponse() {
    }

    public RoamDeleteTripResponse(String message, String description, Integer code, Trip trip) {
        this.message = message;
        this.description = description;
        this.code = code;
        this.trip = trip;
    }
}
