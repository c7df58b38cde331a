// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served): a
// data message, built from the extras of the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) values.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(values);
    }

    /** The message's key/value data. */
    public Map<String, String> getData() {
        return data;
    }
}
