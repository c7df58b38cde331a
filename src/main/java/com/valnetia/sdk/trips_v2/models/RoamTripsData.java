/*
 * Holds one trip's summary values: route points, distance, duration, elevation, last position and
 * speed, start time, status and id. There are only getters and setters and nothing is computed, so
 * each value is exactly what was set.
 */
package com.valnetia.sdk.trips_v2.models;

import java.util.ArrayList;
import java.util.List;

public class RoamTripsData {

    /**
     * Starts as an empty list, so getRoute is non-null unless setRoute(null) was called; setRoute
     * stores the caller's list itself, so later changes to that list show here.
     */
    private List<Routes> route = new ArrayList<>();
    private double distance;
    /**
     * Primitive long: a trip with no duration set reads 0, not null; units are whatever the caller
     * supplies.
     */
    private long duration;
    private double lastElevationAltitude;
    private double lat;
    private double lng;
    /**
     * An int, so a fractional speed must be converted before setSpeed; e.g. casting 12.7 gives 12.
     */
    private int speed;
    private String startedAt;
    private String status;
    private double totalElevation;
    private String tripId;

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public double getLastElevationAltitude() {
        return lastElevationAltitude;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<Routes> getRoute() {
        return route;
    }

    public int getSpeed() {
        return speed;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getStatus() {
        return status;
    }

    public double getTotalElevation() {
        return totalElevation;
    }

    public String getTripId() {
        return tripId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLastElevationAltitude(double lastElevationAltitude) {
        this.lastElevationAltitude = lastElevationAltitude;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRoute(List<Routes> route) {
        this.route = route;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalElevation(double totalElevation) {
        this.totalElevation = totalElevation;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
