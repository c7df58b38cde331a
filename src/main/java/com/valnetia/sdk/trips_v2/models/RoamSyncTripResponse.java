/*
 * Result of a trip sync: code, description and message, plus a Data with the trip id and sync
 * flag.
 */
package com.valnetia.sdk.trips_v2.models;

public class RoamSyncTripResponse {

    private Integer code;
    private String description;
    private String message;
    /**
     * Defaults to an empty Data, so getData is non-null unless setData(null) is called.
     */
    private Data data=new Data();

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets message, the field getMessage reads.
     */
    public void setMsg(String message) {
        this.message = message;
    }
}
