// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore, not served): one
// document of a query result, with the id and fields the app reads (api/HandyApiClient.kt).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final HashMap<String, Object> data;

    DocumentSnapshot(String id, HashMap<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** A HashMap, which the app casts it to (HandyApiClient.kt customers). */
    public Map<String, Object> getData() {
        return data;
    }
}
