/*
 * Holds a trip summary as a mutable bean: timestamps, state and sync status as strings, three
 * double totals, a user, metadata parsed from JSON, and lists of events and stops. Getters hand
 * back the stored references, so callers share the lists with this object. Unlike TripDetails it
 * has no name, description, locations or routes.
 */
package com.valnetia.sdk.trips_v2.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Trips {
    private String created_at;
    private String ended_at;
    private String id;
    private String started_at;
    private String syncStatus;
    private String trip_state;
    private String updated_at;
    private double total_distance;
    private double total_duration;
    private double total_elevation_gain;
    private Object metadata = null;
    private User user = null;
    /**
     * Both lists start empty, not null, until a setter replaces them.
     */
    private List<Events> events = new ArrayList<>();
    private List<Stop> stops = new ArrayList<>();

    public String getCreatedAt() {
        return this.created_at;
    }

    public String getEndedAt() {
        return this.ended_at;
    }

    public List<Events> getEvents() {
        return this.events;
    }

    public String getStartedAt() {
        return this.started_at;
    }

    /**
     * The name is singular, but the method returns the whole stops list, which is the field
     * setStop writes.
     */
    public List<Stop> getStop() {
        return this.stops;
    }

    public String getSyncStatus() {
        return this.syncStatus;
    }

    public double getTotalDistance() {
        return this.total_distance;
    }

    public double getTotalDuration() {
        return this.total_duration;
    }

    public double getTotalElevationGain() {
        return this.total_elevation_gain;
    }

    public String getTripId() {
        return this.id;
    }

    public String getTripState() {
        return this.trip_state;
    }

    public String getUpdatedAt() {
        return this.updated_at;
    }

    public User getUser() {
        return this.user;
    }

    /**
     * Metadata is read through this method, which has no get prefix, and it is null until
     * setMetadata runs.
     */
    public Object metadata() {
        return this.metadata;
    }

    public void setCreatedAt(String created_at) { this.created_at = created_at; }

    public void setEndedAt(String ended_at) { this.ended_at = ended_at; }

    public void setEvents(List<Events> events) { this.events = events; }

    /**
     * This setter accepts only a JSON string. Gson turns it into maps, lists, strings and doubles,
     * returns null for a null string and throws on malformed input.
     */
    public void setMetadata(String metadata) {
        Gson metaGson = new Gson();
        this.metadata = metaGson.fromJson(metadata, Object.class);
    }

    public void setStartedAt(String started_at) { this.started_at = started_at; }

    public void setStop(List<Stop> stops) {
        this.stops = stops;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTotalDistance(double total_distance) { this.total_distance = total_distance; }

    public void setTotalDuration(double total_duration) {
        this.total_duration = total_duration;
    }

    public void setTotalElevationGain(double total_elevation_gain) {
        this.total_elevation_gain = total_elevation_gain;
    }


    /**
     * Writes the id field that getTripId reads.
     */
    public void setTripId(String id) {
        this.id = id;
    }

    public void setTripState(String trip_state) {
        this.trip_state = trip_state;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
