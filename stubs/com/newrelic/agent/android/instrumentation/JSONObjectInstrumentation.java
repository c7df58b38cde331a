// Stand-in for New Relic's com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation (Android
// agent), which no registry serves. Passes straight through to JSONObject.toString().
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
