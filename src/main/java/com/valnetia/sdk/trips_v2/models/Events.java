/*
 * Plain holder for one trip event: ids of the event, trip, user and location, plus its type,
 * source, version and creation time, all kept as strings. The snake_case fields pair with
 * camelCase accessors.
 */
package com.valnetia.sdk.trips_v2.models;

public class Events {

    private String id;
    private String trip_id;
    private String user_id;
    private String location_id;
    private String event_type;
    private String event_source;
    private String event_version;
    /**
     * Stored as given; no time parsing or formatting happens here.
     */
    private String created_at;

    public String getCreatedAt() {
        return created_at;
    }

    public String getEventSource() {
        return event_source;
    }

    public String getEventType() {
        return event_type;
    }

    public String getEventVersion() {
        return event_version;
    }

    public String getId() {
        return id;
    }

    public String getLocationId() {
        return location_id;
    }

    public String getTripId() {
        return trip_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public void setEventSource(String event_source) {
        this.event_source = event_source;
    }

    /**
     * Any string is accepted; it is not checked against a set of event types.
     */
    public void setEventType(String event_type) {
        this.event_type = event_type;
    }

    public void setEventVersion(String event_version) {
        this.event_version = event_version;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Fills location_id, the field getLocationId reads.
     */
    public void setLocation_id(String loc_id) {
        this.location_id = loc_id;
    }

    public void setTripId(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
}
