package com.evvidor.handy.api.volley

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.getAuthWebViewHeaders
import java.io.File
import java.io.IOException

/**
 * Authenticated download of a CSV file. The body is written to a new file in the app's cache
 * directory, which the listener gets; it gets null when the file could not be written. The body is
 * not kept in Volley's cache.
 */
open class CSVFileVolleyRequest(
    method: Int,
    url: String,
    private val listener: (File?) -> Unit,
    errorListener: (VolleyError) -> Unit
) : Request<File?>(method, url, Response.ErrorListener { errorListener(it) }) {

    init {
        setShouldCache(false)
    }

    /**
     * The file the body is written to.
     */
    protected open fun newFile(): File = File.createTempFile("download", ".csv", HandyApplication.appContext.cacheDir)

    override fun getHeaders(): MutableMap<String, String> = HashMap(getAuthWebViewHeaders())

    override fun parseNetworkResponse(response: NetworkResponse): Response<File?> {
        val file = try {
            newFile().apply { writeBytes(response.data) }
        } catch (e: IOException) {
            null
        }
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: File?) {
        listener(response)
    }
}
