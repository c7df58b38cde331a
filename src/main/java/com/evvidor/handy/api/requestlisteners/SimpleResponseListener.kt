package com.evvidor.handy.api.requestlisteners

/**
 * Outcome of a request whose reply carries nothing the caller reads: done, or a message.
 */
interface SimpleResponseListener {
    fun onResponse()

    fun onErrorResponse(errorMessage: String)
}
