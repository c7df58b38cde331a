package com.valnetia.sdk.trips_v2.models;

/**
 * Where a trip ended, as the trips server reports it.
 */
public class EndLocation {
    private String id;
    private String recorded_at;
    private Geometry geometry;
}
