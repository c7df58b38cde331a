package com.valnetia.sdk.trips_v2.models;

/**
 * Answer to a trip call, from the trips server or built locally for a local trip: an HTTP-style
 * code, a message key, a description and the trip. The JSON keys are code, message, description
 * and trip.
 */
public class RoamTripResponse {
    private Integer code;
    private String message;
    private String description;
    private TripDetails trip;

    public RoamTripResponse() {
    }

    public RoamTripResponse(Integer code, String message, String description, TripDetails trip) {
        this.code = code;
        this.message = message;
        this.description = description;
        this.trip = trip;
    }

    public TripDetails getTripDetails() {
        return trip;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTripDetails(TripDetails trip) {
        this.trip = trip;
    }
}
