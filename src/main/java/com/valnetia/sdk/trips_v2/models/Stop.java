/*
 * One trip stop: address, arrival, departure, creation and update times, description, Geometry
 * with radius, id, name and metadata. Getters use camelCase while most setters keep snake_case;
 * description and name are read through getStopDescription and getStopName.
 */
package com.valnetia.sdk.trips_v2.models;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class Stop {

    private String address;
    private String arrived_at;
    private String created_at;
    private String departed_at;
    private String description;
    private Geometry geometry;
    /**
     * Primitive double, so an unset radius reads 0.0.
     */
    private double geometry_radius;
    private String id;
    /**
     * Holds whatever Gson built from the JSON text given to setMetadata, e.g. a Map for a JSON
     * object or a List for an array.
     */
    private Object metadata;
    private String name;
    private String updated_at;

    /**
     * Leaves every field at its default, so all strings start null.
     */
    public Stop() {
    }

    public String getAddress() {
        return address;
    }

    public String getArrivedAt() {
        return arrived_at;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getDepartedAt() {
        return departed_at;
    }

    public String getStopDescription() {
        return description;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public double getGeometryRadius() {
        return geometry_radius;
    }

    public String getId() {
        return id;
    }

    public Object getMetadata() {
        return metadata;
    }

    public String getStopName() {
        return name;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArrived_at(String arrived_at) {
        this.arrived_at = arrived_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDeparted_at(String departed_at) {
        this.departed_at = departed_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setGeometry_radius(double radius) {
        this.geometry_radius = radius;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses with a fresh Gson on each call; the instanceof test is always true, so
     * GsonInstrumentation.fromJson does the work. Calling it again replaces the earlier metadata
     * rather than merging with it.
     */
    public void setMetadata(String metadata) {
        Gson gson = new Gson();
        this.metadata = !(gson instanceof Gson) ? gson.fromJson(metadata, Object.class) : GsonInstrumentation.fromJson(gson, metadata, Object.class);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
