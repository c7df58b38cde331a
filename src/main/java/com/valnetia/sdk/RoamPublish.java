package com.valnetia.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Publish configuration: the optional fields added to every published location. The builder
 * starts with all of them, so an empty builder publishes the full payload.
 */
public class RoamPublish {

    static final List<String> ALL_FIELDS = Arrays.asList(
            "app_version", "battery_status", "network_status", "device_model", "os_version",
            "tracking_mode", "metadata");

    private final List<String> fields;

    private RoamPublish(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getFields() {
        return fields;
    }

    public static class Builder {
        private final List<String> fields = new ArrayList<>(ALL_FIELDS);

        public RoamPublish build() {
            return new RoamPublish(new ArrayList<>(fields));
        }
    }
}
