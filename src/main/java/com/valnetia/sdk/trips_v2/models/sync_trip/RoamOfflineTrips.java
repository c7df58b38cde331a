/*
 * Holds a trip record with every text value, including the user and metadata, as a plain string
 * and the totals as doubles, so it carries no nested objects. Getters and setters copy values in
 * and out with no parsing or checks.
 */
package com.valnetia.sdk.trips_v2.models.sync_trip;

public class RoamOfflineTrips {
    private String created_at;
    private String description;
    private String ended_at;
    private String id;
    private String name;
    private String started_at;
    private String trip_state;
    private String updated_at;
    /**
     * The user is held as a string, where Trips and TripDetails hold a User object.
     */
    private String user;
    /**
     * Metadata stays as the raw string it was set with, and unlike in Trips, nothing parses it.
     */
    private String metadata;
    /**
     * Boxed, so it is null until set, while the totals below start at 0.
     */
    private Integer location_count;
    /**
     * The explicit 0 matches the Java default for a double field.
     */
    private double total_distance = 0;
    private double total_duration = 0;
    private double total_elevation_gain = 0;

    public String getCreated_at() {
        return this.created_at;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEnded_at() {
        return this.ended_at;
    }

    public String getId() {
        return this.id;
    }

    public Integer getLocationCount() {
        return this.location_count;
    }

    public String getMetadata() {
        return this.metadata;
    }

    public String getName() {
        return this.name;
    }

    public String getStarted_at() {
        return this.started_at;
    }

    public double getTotal_distance() {
        return this.total_distance;
    }

    public double getTotal_duration() {
        return this.total_duration;
    }

    public double getTotal_elevation_gain() {
        return this.total_elevation_gain;
    }

    public String getTrip_state() {
        return this.trip_state;
    }

    public String getUpdated_at() {
        return this.updated_at;
    }

    /**
     * Returns the stored user string as it was set, or null if setUser was never called.
     */
    public String getUser() {
        return this.user;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnded_at(String ended_at) {
        this.ended_at = ended_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocationCount(Integer location_count) { this.location_count = location_count; }

    public void setMetadata(String metadata) { this.metadata = metadata; }

    public void setName(String name) { this.name = name; }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public void setTotal_distance(double total_distance) { this.total_distance = total_distance;}

    public void setTotal_duration(double total_duration) {
        this.total_duration = total_duration;
    }

    public void setTotal_elevation_gain(double total_elevation_gain) {
        this.total_elevation_gain = total_elevation_gain;
    }

    public void setTrip_state(String trip_state) {
        this.trip_state = trip_state;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
