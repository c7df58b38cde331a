/*
 * Holds one stop's name, address, description, geometry, radius and JSON metadata, filled only
 * through setters after the empty constructor.
 */
package com.valnetia.sdk.trips_v2.request;

import org.json.JSONObject;

public class Stops {
    private String name, address, description;
    /**
     * Package-private, so it can be read directly within this package; it stays null until
     * setGeometry is called.
     */
    StopGeometry geometry;
    /**
     * A primitive double, so an unset radius reads as 0.0 rather than null, unlike the Double
     * radius in RoamTripStops.
     */
    private double geometryRadius;
    private JSONObject metadata;
    /**
     * Leaves every object field null.
     */
    public Stops(){}
    public String getAddress() {
        return this.address;
    }
    public String getDescription() {
        return this.description;
    }
    public StopGeometry getGeometry() {
        return this.geometry;
    }
    public double getGeometryRadius() {
        return this.geometryRadius;
    }
    public JSONObject getMetadata() {
        return this.metadata;
    }
    public String getName() {
        return this.name;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setGeometry(StopGeometry geometry) {
        this.geometry = geometry;
    }
    public void setGeometryRadius(double geometryRadius) {
        this.geometryRadius = geometryRadius;
    }
    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }
    public void setName(String name) {
        this.name = name;
    }
}
