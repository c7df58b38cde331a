package com.evvidor.handy.api.requestlisteners

import org.json.JSONObject

/**
 * Outcome of a HandyApiClient request answered with JSON: the reply when the server's "error" flag
 * is false (or the trial-mode stand-in reply), otherwise a message to show.
 */
interface JsonObjectResponseListener {
    fun onResponse(jsonResult: JSONObject)

    fun onErrorResponse(errorMessage: String)
}
