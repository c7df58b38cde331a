/*
 * Error payload that pairs a failure flag with its message text.
 */
package com.evvidor.handy.api

data class ErrorMessageResponse (
        val error: Boolean,
        val message: String
        )
