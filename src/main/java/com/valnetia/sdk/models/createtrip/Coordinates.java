package com.valnetia.sdk.models.createtrip;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON position of a route point: type "Point" with longitude first, then latitude.
 */
public class Coordinates {
    private String type;
    private List<Double> coordinates = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
