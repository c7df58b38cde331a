/*
 * Downloads return reasons as JSON, saves each one locally, then records the download time in the
 * configurations. One request callback handles three outcomes. Trial replies go straight to the
 * listener. A missing or malformed returnReasons array goes to onErrorResponse. A valid array is
 * saved reason by reason before onResponse is called.
 */
package com.evvidor.handy.services.product

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.services.LogService

import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReturnReasonService {

    interface ReturnReasonListener {
        fun onResponse(jsonResult: JSONObject)
        fun onErrorResponse(errorMessage: String?)
    }

    fun updateRemotely() = updateRemotely(null)

    fun updateRemotely(returnReasonListener: ReturnReasonListener?) {
        // Captured before the request is sent, so lastReturnReasonUpdate records when the download
        // began, not when it finished.
        val updateDate = Date()

        HandyApiClient.updateReturnReason(object : JsonObjectResponseListener {

            override fun onResponse(jsonResult: JSONObject) {
                var returnReasonsArray: JSONArray? = null
                try {
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        // Trial replies are handed on unchanged; nothing is saved and the
                        // timestamp is not advanced.
                        returnReasonListener?.onResponse(jsonResult)
                        return
                    } else returnReasonsArray = jsonResult.getJSONArray("returnReasons")
                } catch (e: JSONException) {
                    LogService.log("Error parsing result from downloading returnReason", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnReason, e)
                    returnReasonListener?.onErrorResponse(e.message)
                }

                // With no returnReasons array, the listener has already been given the error.
                if (returnReasonsArray != null) {
                    var returnReason: ReturnReason
                    for (i in 0 until returnReasonsArray.length()) {
                        try {
                            returnReason = ReturnReason(returnReasonsArray.getJSONObject(i))
                        } catch (e: JSONException) {
                            LogService.log("Error parsing result from downloading returnReason", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnReason, e)
                            // A reason that fails to parse is logged and skipped; the remaining
                            // ones are still saved and the timestamp still advances.
                            continue
                        }
                        returnReason.save()
                    }

                    val configurations = ConfigurationsManager.loadConfigurations()
                    configurations.lastReturnReasonUpdate = updateDate
                    ConfigurationsManager.saveConfigurations(configurations)
                    // The listener receives the raw reply, not the parsed reasons.
                    returnReasonListener?.onResponse(jsonResult)
                }
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update returnReason request had an error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.ReturnReason)
                returnReasonListener?.onErrorResponse(errorMessage)
            }
        })
    }

}
