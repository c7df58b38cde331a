package com.evvidor.handy.api.volley

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.services.LogService
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the app's one Volley queue, built on the application context so it outlives any screen.
 */
class VolleyHelper private constructor(context: Context) {

    val requestQueue: RequestQueue = Volley.newRequestQueue(context)

    /**
     * Queues the request. A timeout, when given, replaces the request's retry policy with one that
     * waits that many milliseconds per attempt, with Volley's default retry count and backoff.
     */
    fun <T> addToRequestQueue(request: Request<T>, timeoutInMs: Int? = null) {
        if (timeoutInMs != null) {
            request.retryPolicy = DefaultRetryPolicy(timeoutInMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        }
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var helper: VolleyHelper? = null

        fun getInstance(): VolleyHelper =
                helper ?: synchronized(this) {
                    helper ?: VolleyHelper(HandyApplication.appContext).also { helper = it }
                }

        /**
         * Logs a failed request: the kind of error, the HTTP status, and the server's "message" when
         * the error body is the backend's JSON, else the start of the body.
         */
        fun logVolleyError(error: VolleyError) {
            var message = "Volley error ${error.javaClass.simpleName}"
            val response = error.networkResponse
            if (response != null) {
                message += " status=${response.statusCode}"
                val body = String(response.data ?: ByteArray(0), Charsets.UTF_8)
                val serverMessage = try {
                    JSONObject(body).optString("message")
                } catch (e: JSONException) {
                    body.take(200)
                }
                if (serverMessage.isNotEmpty()) message += " response=$serverMessage"
            }
            LogService.log(message, LogService.LogLevel.ERROR, LogService.LogCategory.VolleyError, error)
        }
    }
}
