/*
 * One point on a trip route: speed, altitude, activity, distance, elevation gain, bearing,
 * duration, recorded time, location id, Coordinates and free-form metadata. Every value is stored
 * as given except metadata, which setMetadata parses from a JSON string.
 */
package com.valnetia.sdk.trips_v2.models;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valnetia.sdk.models.createtrip.Coordinates;

public class Routes {

    private double speed = 0.0;
    private double altitude = 0.0;
    private String activity;
    private double distance = 0.0;
    /**
     * Typed Object because it holds whatever Gson builds from the JSON text.
     */
    private Object metadata;
    private String recorded_at;
    private double elevation_gain = 0.0;
    private String location_id;
    /**
     * A float, unlike the double fields; it reads 0 when never set.
     */
    private float bearing;
    private double duration = 0.0;
    private Coordinates coordinates;


    public String getActivity() {
        return activity;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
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

    public double getElevationGain() {
        return elevation_gain;
    }

    public String getLocationId() {
        return location_id;
    }

    public Object getMetadata() {
        return metadata;
    }
    
    public String getRecordedAt() {
        return recorded_at;
    }

    public double getSpeed() {
        return speed;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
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

    public void setLocationId(String location_id) {
        this.location_id = location_id;
    }

    /**
     * Takes JSON text, not an object: a new Gson is made on each call and the instanceof test is
     * always true for it, so GsonInstrumentation.fromJson parses the string into Object. Gson maps
     * a JSON object to a Map and numbers to Double, so {"stop":3} reads back from getMetadata as a
     * map with stop mapped to 3.0.
     */
    public void setMetadata(String metadata) {
        Gson gson = new Gson();
        this.metadata = !(gson instanceof Gson) ? gson.fromJson(metadata, Object.class) : GsonInstrumentation.fromJson(gson, metadata, Object.class);
    }

    public void setRecorded_at(String recorded_at) {
        this.recorded_at = recorded_at;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
