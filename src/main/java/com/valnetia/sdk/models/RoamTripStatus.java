package com.valnetia.sdk.models;

import java.io.Serializable;

/**
 * Live status of a trip: its last position, speed in km/h, distance in metres, duration in
 * seconds, pace in minutes per kilometre and elevation in metres. Serializable so a list of them
 * can travel as a broadcast extra.
 */
public class RoamTripStatus implements Serializable {
    private String tripId;
    private double latitude;
    private double longitude;
    private int speed;
    private double distance;
    private long duration;
    private double pace;
    private double totalElevation;
    private double elevationGain;
    private double altitude;
    private String startedTime;

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitue(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public void setTotalElevation(double totalElevation) {
        this.totalElevation = totalElevation;
    }

    public void setStartedTime(String startedTime) {
        this.startedTime = startedTime;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
