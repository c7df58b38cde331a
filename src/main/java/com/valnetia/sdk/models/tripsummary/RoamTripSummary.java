/*
 * Holds the summary of one trip: ids, a status string, totals for distance, duration and elevation
 * gain, the recorded Route points and the trip's Events from the gettrip models. The lists start
 * empty and the totals start at 0.0, and every setter stores exactly the value it is given.
 */
package com.valnetia.sdk.models.tripsummary;

import com.valnetia.sdk.models.gettrip.Events;

import java.util.ArrayList;
import java.util.List;

public class RoamTripSummary {
    private String project_id;
    private String trip_id;
    /**
     * The status is a free string; this class checks it against no set of allowed values.
     */
    private String trip_status;
    private String user_id;
    private double distance_covered = 0.0;
    private double duration = 0.0;
    /**
     * Starts at 0.0 like the other totals; nothing in this class sums it from the Route entries.
     */
    private double total_elevation_gain = 0.0;
    private List<Route> route = new ArrayList<>();
    /**
     * Uses camel case, unlike the snake_case fields around it, so its accessors are getTripEvents
     * and setTripEvents.
     */
    private List<Events> tripEvents = new ArrayList<>();


    public double getDistance_covered() {
        return distance_covered;
    }

    public double getDuration() {
        return duration;
    }

    public String getProject_id() {
        return project_id;
    }

    public List<Route> getRoute() {
        return route;
    }

    public double getTotal_elevation_gain() {
        return total_elevation_gain;
    }

    public List<Events> getTripEvents() {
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

    public void setRoute(List<Route> route) {
        this.route = route;
    }

    public void setTotal_elevation_gain(double total_elevation_gain) {
        this.total_elevation_gain = total_elevation_gain;
    }

    public void setTripEvents(List<Events> tripEvents) {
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
