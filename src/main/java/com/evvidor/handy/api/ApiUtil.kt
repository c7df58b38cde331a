/*
 * Builds headers for authenticated web view requests: a JSON content type plus HTTP Basic
 * authorization from the stored username and password, joined by a colon and Base64-encoded
 * without line breaks.
 */
package com.evvidor.handy.api

import android.util.Base64
import com.evvidor.handy.ConfigurationsManager

fun getAuthWebViewHeaders(): Map<String, String> {
    val headers = HashMap<String, String>()
    val authorizationHeaderString = "${ConfigurationsManager.loadConfigurations().username}:${ConfigurationsManager.loadConfigurations().password}"
    val encodedHeaderString = Base64.encodeToString(authorizationHeaderString.toByteArray(), Base64.NO_WRAP)
    val authString = "Basic $encodedHeaderString"

    headers["Content-Type"] = "application/json"
    headers["Authorization"] = authString

    return headers
}
