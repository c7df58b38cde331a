package com.valnetia.sdk.trips_v2.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of trips. The JSON keys are code, message, description, has_more and trips.
 */
public class RoamActiveTripsResponse {
    private Integer code;
    private String message;
    private String description;
    private boolean has_more;
    private List<Trips> trips = new ArrayList<>();

    public RoamActiveTripsResponse() {
    }

    public RoamActiveTripsResponse(Integer code, String message, String description, boolean hasMore, List<Trips> trips) {
        this.code = code;
        this.message = message;
        this.description = description;
        this.has_more = hasMore;
        this.trips = trips;
    }
}
