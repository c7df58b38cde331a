package com.valnetia.sdk.models.events;

/**
 * One event (trip, geofence, location or nearby) sent by the server for the current user. The
 * field names are the JSON keys of the events message.
 */
public class RoamEvent {
    private String id;
    private String user_id;
    private String trip_id;
    private String location_id;
    private String event_type;
    private String created_at;
}
