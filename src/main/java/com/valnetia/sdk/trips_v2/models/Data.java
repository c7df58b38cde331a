/*
 * Holds a trip id and its sync flag, as returned by RoamSyncTripResponse.getData().
 */
package com.valnetia.sdk.trips_v2.models;

public class Data {

    private String trip_id;
    /**
     * Boxed, so it stays null when never set.
     */
    private Boolean is_synced;

    public Boolean getIsSynced() {
        return is_synced;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setIs_synced(Boolean is_synced) {
        this.is_synced = is_synced;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }
}
