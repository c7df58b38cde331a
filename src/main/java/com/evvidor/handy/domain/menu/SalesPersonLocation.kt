package com.evvidor.handy.domain.menu

import org.json.JSONException
import org.json.JSONObject

/**
 * The last known location of a subordinate sales person. userId and userName are required; a
 * missing or null latitude reads as 0.0, which means no position has arrived yet.
 */
class SalesPersonLocation @Throws(JSONException::class) constructor(jsonObject: JSONObject) {
    val userId: Long = jsonObject.getLong("userId")
    val userName: String = jsonObject.getString("userName")
    val isHasMainDeviceRegistered: Boolean = jsonObject.optBoolean("hasMainDeviceRegistered", false)
    val latitude: Double = jsonObject.optDouble("latitude", 0.0)
}
