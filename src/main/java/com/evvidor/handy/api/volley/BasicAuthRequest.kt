package com.evvidor.handy.api.volley

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.evvidor.handy.api.getAuthWebViewHeaders
import org.json.JSONObject

/**
 * JSON request to the Handy backend that signs in with the stored user: the Basic credentials of
 * getAuthWebViewHeaders, plus any extra headers the caller gives. A null body sends no body.
 */
class BasicAuthRequest(
    method: Int,
    url: String,
    jsonRequest: JSONObject?,
    private val extraHeaders: Map<String, String>,
    listener: (JSONObject) -> Unit,
    errorListener: (VolleyError) -> Unit
) : JsonObjectRequest(method, url, jsonRequest, Response.Listener { listener(it) }, Response.ErrorListener { errorListener(it) }) {

    constructor(method: Int, url: String, jsonRequest: JSONObject?, listener: (JSONObject) -> Unit,
                errorListener: (VolleyError) -> Unit) :
            this(method, url, jsonRequest, emptyMap(), listener, errorListener)

    override fun getHeaders(): MutableMap<String, String> = HashMap(getAuthWebViewHeaders() + extraHeaders)
}
