package com.evvidor.handy

import com.evvidor.handy.api.HandyApiClient

/**
 * Values shared across the app.
 */
object Constants {

    /**
     * errorCode values of /login/validate that mean the stored credentials are no good any more, so
     * the session is closed instead of retried: wrong username or password, user disabled, user
     * deleted, company disabled.
     */
    val userValidationErrorList: List<String> = listOf("1001", "1002", "1003", "1004")

    /**
     * Directory type, under getExternalFilesDir, of the fingerprint captures (WSQ files).
     */
    val FINGERPRINTS_WSQ_FILE_PATH = "fingerprints"

    /**
     * Base url set at run time: the login screen's development url, or a run or test pointing the
     * app at a backend stand-in on another port. Null while the app uses its own.
     */
    var developmentUrlPrefix: String? = null
        private set

    /**
     * Base url in use, which HandyApiClient.buildUrl puts before every path and LogService reports:
     * the one set here, else the app's own (R.string.url_prefix, or R.string.new_url_prefix while
     * the Remote Config flag use_new_url_prod is on). Setting a blank value goes back to the app's
     * own; a trailing "/" is dropped, since paths start with one.
     */
    var urlPrefix: String
        get() = developmentUrlPrefix ?: HandyApiClient.buildUrl("")
        set(value) {
            developmentUrlPrefix = value.trim().trimEnd('/').ifEmpty { null }
        }
}
