package com.valnetia.sdk.api;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valnetia.sdk.models.ApiResponse;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;
import com.valnetia.sdk.trips_v2.models.Error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns response bodies into SDK values. Success bodies are JSON objects and a body that is not
 * one throws. Error bodies that cannot be read become the generic response errors.
 */
final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * {"token": "..."}
     */
    static ApiResponse parseToken(String body) throws JSONException {
        return new ApiResponse(new JSONObject(body));
    }

    /**
     * The user object, with at least "user_id".
     */
    static ApiResponse parseUser(String body) throws JSONException {
        return new ApiResponse(new JSONObject(body));
    }

    static ApiResponse parseTrip(String body) throws JSONException {
        return new ApiResponse(new JSONObject(body));
    }

    static ApiResponse parseTrips(String body) throws JSONException {
        return new ApiResponse(new JSONObject(body));
    }

    /**
     * {"code": "RE400", "message": "..."}; a numeric code gets the "RE" prefix.
     */
    static RoamError parseError(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code", "400");
            if (!code.startsWith("RE")) {
                code = "RE" + code;
            }
            return new RoamError(code, json.optString("message", json.optString("description", "Bad request")));
        } catch (JSONException e) {
            return RoamErrors.responseError();
        }
    }

    /**
     * {"code": 400, "message": "...", "description": "...", "errors": [{"field": "...", "message": "..."}]}
     */
    static Error parseTripError(String body) {
        try {
            Error error = GsonInstrumentation.fromJson(new Gson(), body, Error.class);
            return error != null ? error : RoamErrors.tripResponseError();
        } catch (RuntimeException e) {
            return RoamErrors.tripResponseError();
        }
    }
}
