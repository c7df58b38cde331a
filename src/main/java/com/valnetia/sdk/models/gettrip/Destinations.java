/*
 * Holds one destination entry of a trip as plain mutable fields, each with a getter and a setter.
 * It reuses the Coordinates type from the trip-creation models, and its fields match Origins one
 * for one.
 */
package com.valnetia.sdk.models.gettrip;

import com.valnetia.sdk.models.createtrip.Coordinates;

public class Destinations {
    private Coordinates coordinates;
    /**
     * This and updated_at are kept as the raw strings they are set to; nothing in this class
     * parses or checks them.
     */
    private String created_at;
    private String id;
    private String loc_type;
    private Boolean reached;
    private String trip_id;
    private String updated_at;

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public String getLoc_type() {
        return loc_type;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Unboxes the stored Boolean into a primitive, so reached must hold a non-null value before
     * this is read, although the setter accepts null.
     */
    public boolean isReached() {
        return reached;
    }


    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoc_type(String loc_type) {
        this.loc_type = loc_type;
    }

    public void setReached(Boolean reached) {
        this.reached = reached;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
