/*
 * Wraps one RoamTripSummary in a data field that stays null until setData is called.
 */
package com.valnetia.sdk.models.tripsummary;

public class TripSummary {
    private RoamTripSummary data;

    public RoamTripSummary getData() {
        return data;
    }

    public void setData(RoamTripSummary data) {
        this.data = data;
    }
}
