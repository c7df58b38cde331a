package com.valnetia.sdk.api;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.valnetia.sdk.models.RoamError;

/**
 * The SDK's log lines, under the tag "Roam": status messages at info level and errors with their
 * code and message.
 */
public final class ErrorLogger {

    static final String TAG = "Roam";

    private ErrorLogger() {
    }

    public static void log(String message) {
        LogInstrumentation.i(TAG, message);
    }

    /**
     * An error that is expected in normal use, such as a call before initialize.
     */
    public static void log(RoamError error) {
        LogInstrumentation.w(TAG, error.getCode() + ": " + error.getMessage());
    }

    public static void logError(RoamError error) {
        LogInstrumentation.e(TAG, error.getCode() + ": " + error.getMessage());
    }

    public static void logMessage(String message) {
        LogInstrumentation.i(TAG, message);
    }
}
