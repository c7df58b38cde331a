/*
 * Holds one trip event as plain mutable fields with getters and setters, tying it to a trip, a
 * user and a user location by id strings; RoamTripSummary reuses this type for its event list.
 */
package com.valnetia.sdk.models.gettrip;

public class Events {
    private String created_at;
    private String event_type;
    private String id;
    private Boolean is_deleted;
    private String trip_id;
    private String user_id;
    private String user_location_id;

    public String getCreated_at() {
        return created_at;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns a primitive boolean by unboxing is_deleted, so the field must be non-null when read,
     * even though setIs_deleted accepts null.
     */
    public boolean getIs_deleted() {
        return is_deleted;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_location_id() {
        return user_location_id;
    }


    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_location_id(String user_location_id) {
        this.user_location_id = user_location_id;
    }

}
