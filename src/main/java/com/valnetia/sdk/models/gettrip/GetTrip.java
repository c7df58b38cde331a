/*
 * Wraps a list of RoamTripDetail records in a data field that starts as an empty list rather than
 * null.
 */
package com.valnetia.sdk.models.gettrip;

import java.util.ArrayList;
import java.util.List;

public class GetTrip {
    private List<RoamTripDetail> data = new ArrayList<>();

    public List<RoamTripDetail> getData() {
        return data;
    }

    public void setData(List<RoamTripDetail> data) {
        this.data = data;
    }
}
