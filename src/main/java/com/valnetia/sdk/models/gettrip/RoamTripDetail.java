/*
 * Holds the full record of one trip: ids, state flags, timestamps, the origin, destination and
 * event lists, and the totals for distance and duration. The lists start as empty ArrayLists and
 * the totals as 0.0, so a fresh object reads as an empty trip and those getters do not return
 * null. The setters store the list reference they are given, so a caller that later changes its
 * own list also changes the one held here.
 */
package com.valnetia.sdk.models.gettrip;

import java.util.ArrayList;
import java.util.List;

public class RoamTripDetail {
    private String created_at;
    private String id;
    /**
     * The four state flags are Boolean objects that may stay null, but their getters return a
     * primitive boolean by unboxing, so each flag must be set before its getter is called.
     */
    private Boolean is_deleted;
    private Boolean is_ended;
    private Boolean is_paused;
    private Boolean is_started;
    private String project_id;
    /**
     * Start and end times are stored as raw strings and are not parsed here.
     */
    private String trip_ended_at;
    private String trip_started_at;
    private String updated_at;
    private String user_id;
    /**
     * These three lists can still become null through their setters, because the setters store
     * their argument as given.
     */
    private List<Destinations> destinations = new ArrayList<>();
    private List<Origins> origins = new ArrayList<>();
    private List<Events> events = new ArrayList<>();
    /**
     * Primitive doubles, so a total that was never set reads as 0.0 rather than null.
     */
    private double distance_covered = 0.0;
    private double duration = 0.0;

    public String getCreated_at() {
        return created_at;
    }

    public List<Destinations> getDestinations() {
        return destinations;
    }

    public double getDistance_covered() {
        return distance_covered;
    }

    public double getDuration() {
        return duration;
    }

    public List<Events> getEvents() {
        return events;
    }

    public String getId() {
        return id;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public boolean getIs_ended() {
        return is_ended;
    }

    public boolean getIs_paused() {
        return is_paused;
    }

    public boolean getIs_started() {
        return is_started;
    }

    public List<Origins> getOrigins() {
        return origins;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getTrip_ended_at() {
        return trip_ended_at;
    }

    public String getTrip_started_at() {
        return trip_started_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDestinations(List<Destinations> destinations) {
        this.destinations = destinations;
    }

    public void setDistance_covered(double distance_covered) {
        this.distance_covered = distance_covered;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_ended(Boolean is_ended) {
        this.is_ended = is_ended;
    }

    public void setIs_paused(Boolean is_paused) {
        this.is_paused = is_paused;
    }

    public void setIs_started(Boolean is_started) {
        this.is_started = is_started;
    }

    public void setOrigins(List<Origins> origins) {
        this.origins = origins;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setTrip_ended_at(String trip_ended_at) {
        this.trip_ended_at = trip_ended_at;
    }

    public void setTrip_started_at(String trip_started_at) {
        this.trip_started_at = trip_started_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
