package com.valnetia.sdk.models;

import com.valnetia.sdk.models.tripsummary.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored totals of a local trip and its route points. Duration is in seconds, distance and
 * elevation in metres.
 */
public class TripSummary {
    private String tripId;
    private String tripStatus;
    private String startedAt;
    private double latitude;
    private double longitude;
    private long duration;
    private double distance;
    private double totalElevation;
    private double lastElevationAltitude;
    private int locationCount;
    private List<Route> routes = new ArrayList<>();

    public String getStartedAt() {
        return startedAt;
    }

    public long getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }

    public double getTotalElevation() {
        return totalElevation;
    }

    public int getLocationCount() {
        return locationCount;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setTotalElevation(double totalElevation) {
        this.totalElevation = totalElevation;
    }

    public void setLastElevationAltitude(double lastElevationAltitude) {
        this.lastElevationAltitude = lastElevationAltitude;
    }

    public void setLocationCount(int locationCount) {
        this.locationCount = locationCount;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }
}
