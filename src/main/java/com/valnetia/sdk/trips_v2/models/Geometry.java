package com.valnetia.sdk.trips_v2.models;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON point of a stop or a trip end: type "Point", longitude first, then latitude.
 */
public class Geometry {
    private String type;
    private List<Double> coordinates = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
