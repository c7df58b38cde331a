/*
 * Identifies a trip by id and records whether it is deleted.
 */
package com.valnetia.sdk.trips_v2.models;

public class Trip {

    private String id;
    /**
     * Boxed, so it stays null when built with the no-arg constructor and never set.
     */
    private Boolean is_deleted;

    public Trip(){
    }

    public Trip(String id, Boolean is_deleted) {
        this.id = id;
        this.is_deleted = is_deleted;
    }

    public String getId() {
        return id;
    }

    public Boolean getIs_deleted() {
        return is_deleted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }
}
