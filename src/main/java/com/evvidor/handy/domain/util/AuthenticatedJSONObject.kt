package com.evvidor.handy.domain.util

import com.evvidor.handy.ConfigurationsManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Request body that starts out with the session's credentials: the stored username and password and
 * the device id saved for this install. Callers add their own fields and may replace these (a login
 * sends the credentials just typed). A device id that was never saved is sent as JSON null, which
 * reads back as the text "null", so "deviceId" is always present.
 */
class AuthenticatedJSONObject @Throws(JSONException::class) constructor() : JSONObject() {

    init {
        val configurations = ConfigurationsManager.loadConfigurations()
        put("username", configurations.username)
        put("password", configurations.password)
        put("deviceId", configurations.deviceId ?: JSONObject.NULL)
    }
}
