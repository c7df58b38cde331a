package com.valnetia.sdk.models.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an events message received over MQTT: {"events": [ ... ]}.
 */
public class RoamEvents {
    private List<RoamEvent> events = new ArrayList<>();

    public List<RoamEvent> getEvents() {
        return events;
    }
}
