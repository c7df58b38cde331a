package com.valnetia.sdk.trips_v2.models;

/**
 * Where a trip started, as the trips server reports it.
 */
public class StartLocation {
    private String id;
    private String recorded_at;
    private Geometry geometry;
}
