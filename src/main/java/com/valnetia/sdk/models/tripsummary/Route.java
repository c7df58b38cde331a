/*
 * Holds one recorded point of a trip route: an activity label, coordinates, altitude, a
 * recorded_at time string, and values for distance, duration and elevation gain. The numeric
 * fields are primitive doubles that default to 0.0, so they never read as null, while activity,
 * coordinates and recorded_at stay null until they are set.
 */
package com.valnetia.sdk.models.tripsummary;

import com.valnetia.sdk.models.createtrip.Coordinates;

public class Route {
    private String activity;
    private double altitude = 0.0;
    private Coordinates coordinates;
    private double distance = 0.0;
    private double duration = 0.0;
    private double elevation_gain = 0.0;
    /**
     * Kept as the raw string it is set to; nothing here parses it or orders route points by it.
     */
    private String recorded_at;


    public String getActivity() {
        return activity;
    }

    public double getAltitude() {
        return altitude;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public double getElevation_gain() {
        return elevation_gain;
    }

    public String getRecorded_at() {
        return recorded_at;
    }


    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setElevation_gain(double elevation_gain) {
        this.elevation_gain = elevation_gain;
    }

    public void setRecorded_at(String recorded_at) {
        this.recorded_at = recorded_at;
    }
}
