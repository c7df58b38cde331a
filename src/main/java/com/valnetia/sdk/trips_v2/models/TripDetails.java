/*
 * Holds one trip's full record as a plain mutable bean: timestamps and text as strings, totals as
 * doubles, nested start, end and user objects, and lists of stops, events and routes. Each getter
 * returns the stored reference itself, so a list handed out can be changed by the caller and the
 * change shows in this object. Metadata can be set either as an object or as a JSON string that
 * Gson parses. A route index can be attached as a JSONObject.
 */
package com.valnetia.sdk.trips_v2.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TripDetails {

    /**
     * Field names keep the snake_case spelling of keys, and a default-configured Gson reading or
     * writing this class uses these names as the JSON keys.
     */
    private String created_at;
    private String description;
    private EndLocation end_location = null;
    private String ended_at;
    private String id;
    private boolean is_local;
    private String name;
    private String started_at;
    private String trip_state;
    private String updated_at;
    private double total_distance;
    private double total_duration;
    private Object metadata = null;
    private StartLocation start_location = null;
    private User user = null;
    /**
     * The three lists start empty rather than null, so callers can iterate them without a check
     * until a setter replaces one with null.
     */
    private List<Stop> stops = new ArrayList<>();
    /**
     * Boxed Integer, so it stays null until set, unlike the double totals, which default to 0.0.
     */
    private Integer location_count;
    private boolean has_more = false;
    private List<Events> events = new ArrayList<>();
    private double total_elevation_gain;
    private List<Routes> route = new ArrayList<>();
    /**
     * The only camelCase field and the only one held as an org.json object; it stays null until
     * setRouteIndex is called.
     */
    private JSONObject routeIndex = null;

    public String getCreatedAt() {
        return this.created_at;
    }

    public EndLocation getEndLocation() {
        return this.end_location;
    }

    public String getEndedAt() {
        return this.ended_at;
    }

    public List<Events> getEvents() {
        return this.events;
    }

    public boolean getHasMore() {
        return this.has_more;
    }

    public boolean getIsLocal() {
        return this.is_local;
    }

    public Integer getLocationCount() {
        return this.location_count;
    }

    public Object getMetadata() {
        return this.metadata;
    }

    public JSONObject getRouteIndex() {
        return this.routeIndex;
    }

    /**
     * Returns the list stored in the route field, which is the field setRoutes writes.
     */
    public List<Routes> getRoutes() {
        return this.route;
    }

    public StartLocation getStartLocation() {
        return this.start_location;
    }

    public String getStartedAt() {
        return this.started_at;
    }

    public List<Stop> getStops() {
        return this.stops;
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

    public String getTripDescription() {
        return this.description;
    }

    public String getTripId() {
        return this.id;
    }

    public String getTripName() {
        return this.name;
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

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_location(EndLocation end_location) {
        this.end_location = end_location;
    }

    public void setEnded_at(String ended_at) { this.ended_at = ended_at; }

    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public void setHasMore(boolean has_more) { this.has_more = has_more; }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_local(boolean is_local) {
        this.is_local = is_local;
    }

    public void setLocationCount(Integer location_count) { this.location_count = location_count; }

    /**
     * When the argument is a literal null, Java picks the String overload below because String is
     * the more specific type.
     */
    public void setMetadata(Object metadata) { this.metadata = metadata; }

    public void setMetadata(String metadata) {
        // Gson parses the string into generic types: a JSON object becomes a map, an array becomes
        // a list, and numbers become doubles, so {"n":1} reads back as a map holding 1.0. A null
        // string gives null, and malformed JSON throws.
        Gson metaGson = new Gson();
        this.metadata = metaGson.fromJson(metadata, Object.class);
    }

    public void setName(String name) { this.name = name; }

    public void setRouteIndex(JSONObject routeIndex) { this.routeIndex = routeIndex; }

    public void setRoutes(List<Routes> route) {
        this.route = route;
    }

    public void setStart_location(StartLocation start_location) {
        this.start_location = start_location;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public void setTotal_distance(double total_distance) { this.total_distance = total_distance; }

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

    public void setUser(User user) {
        this.user = user;
    }
}
