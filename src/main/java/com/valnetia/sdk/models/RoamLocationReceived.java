package com.valnetia.sdk.models;

/**
 * Another user's location received over MQTT. It has the shape of the payload this SDK publishes
 * (LocationJson.buildPayload), so the field names are those JSON keys.
 */
public class RoamLocationReceived {
    private String user_id;
    private String location_id;
    private String activity;
    private String recorded_at;
    private BatchLocation location;
}
