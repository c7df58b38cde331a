// Stand-in for New Relic's com.newrelic.agent.android.instrumentation.GsonInstrumentation (Android agent),
// which no registry serves. Passes straight through to Gson.fromJson.
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

public final class GsonInstrumentation {
    private GsonInstrumentation() {
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
