/*
 * Holds a user's id, name, description and metadata; the metadata is given as a JSON string and
 * kept as the generic object Gson parses from it.
 */
package com.valnetia.sdk.trips_v2.models;

import com.google.gson.Gson;

public class User {
    private String description;
    private String id;
    private Object metadata = null;
    private String name;

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public Object getMetadata() {
        return this.metadata;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMetadata(String metadata) {
        // Parsing a null string stores null, and JSON numbers come back as doubles.
        Gson metaGson = new Gson();
        this.metadata = metaGson.fromJson(metadata, Object.class);
    }

    public void setName(String name) {
        this.name = name;
    }

}
