package com.evvidor.handy.api.volley

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * JSON request for the public paths (sign up, account activation, password recovery), sent before
 * there is a user session, so it carries no credentials.
 */
class SignUpVolleyRequest(
    method: Int,
    url: String,
    jsonRequest: JSONObject,
    listener: (JSONObject) -> Unit,
    errorListener: (VolleyError) -> Unit
) : JsonObjectRequest(method, url, jsonRequest, Response.Listener { listener(it) }, Response.ErrorListener { errorListener(it) })
