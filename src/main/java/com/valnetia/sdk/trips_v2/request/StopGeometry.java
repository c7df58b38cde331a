package com.valnetia.sdk.trips_v2.request;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON point of a stop in a trip request: type "Point", longitude first, then latitude.
 */
public class StopGeometry {
    private String type = "Point";
    private List<Double> coordinates = new ArrayList<>();
}
