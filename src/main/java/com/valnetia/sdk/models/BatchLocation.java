package com.valnetia.sdk.models;

import java.io.Serializable;

/**
 * A fix as stored with a batch location and as carried in published payloads. The field names
 * are the JSON keys written by LocationJson.toJson.
 */
public class BatchLocation implements Serializable {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float speed;
    private float bearing;
    private String provider;
    private long time;
}
