/*
 * Trip summary with route points, trip events from the gettrip models, distance, duration,
 * elevation gain, status and trip, user and project ids. Accessor names keep the snake_case field
 * names, except getRoute and getTripEvents.
 */
package com.valnetia.sdk.trips_v2.models;

import java.util.ArrayList;
import java.util.List;

public class RoamTripsSummary {

    /**
     * Both lists start empty; the setters store the given list reference, so passing null makes
     * the matching getter return null.
     */
    private List<Routes> route = new ArrayList<>();
    /**
     * Uses the Events class from com.valnetia.sdk.models.gettrip, not the trips_v2 Events in this
     * package.
     */
    private List<com.valnetia.sdk.models.gettrip.Events> tripEvents = new ArrayList<>();
    /**
     * These explicit 0.0 defaults match Java's own; a summary with nothing set reports zero
     * distance, duration and gain.
     */
    private double distance_covered = 0.0;
    /**
     * Duration is a double here, while RoamTripsData keeps it as a long.
     */
    private double duration = 0.0;
    private double total_elevation_gain = 0.0;
    private String trip_status;
    private String trip_id;
    private String user_id;
    private String project_id;

    public double getDistance_covered() {
        return distance_covered;
    }

    public double getDuration() {
        return duration;
    }

    public String getProject_id() {
        return project_id;
    }

    public List<Routes> getRoute() {
        return route;
    }

    public double getTotal_elevation_gain() {
        return total_elevation_gain;
    }
    public List<com.valnetia.sdk.models.gettrip.Events> getTripEvents() {
        return tripEvents;
    }
    public String getTrip_id() {
        return trip_id;
    }
    public String getTrip_status() {
        return trip_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setDistance_covered(double distance_covered) {
        this.distance_covered = distance_covered;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setRoute(List<Routes> route) {
        this.route = route;
    }

    public void setTotal_elevation_gain(double total_elevation_gain) {
        this.total_elevation_gain = total_elevation_gain;
    }

    public void setTripEvents(List<com.valnetia.sdk.models.gettrip.Events> tripEvents) {
        this.tripEvents = tripEvents;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setTrip_status(String trip_status) {
        this.trip_status = trip_status;
    }


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
