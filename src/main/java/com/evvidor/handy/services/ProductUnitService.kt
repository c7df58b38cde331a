/*
 * Requests product units from the server, saves each valid entry locally and records when the
 * request began. updateRemotely wraps HandyApiClient.updateProductUnit. A trial response goes
 * straight to the caller, and a failure to read the top-level array becomes an error. Otherwise
 * each unit is built and saved, the timestamp is stored, and the caller receives the full JSON.
 */
package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.product.model.ProductUnit

import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ProductUnitService {

    interface ProductUnitListener {
        fun onResponse(jsonResult: JSONObject)
        fun onErrorResponse(errorMessage: String)
    }

    fun updateRemotely(productUnitListener: ProductUnitListener) {
        // Captured before the request, so the stored update time marks when the download started,
        // not when it finished.
        val newDate = Date()
        HandyApiClient.updateProductUnit(object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                var productUnits: JSONArray? = null
                try {
                    // A trial response skips saving and leaves lastProductUnitUpdate unchanged.
                    if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                        productUnitListener.onResponse(jsonResult)
                        return
                    }
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array, which sends control to the catch below.
                    productUnits = jsonResult.getJSONArray("productUnits")
                } catch (e: JSONException) {
                    LogService.log("Error parsing result from downloading productUnits", LogService.LogLevel.ERROR, LogService.LogCategory.ProductUnit, e)
                    productUnitListener.onErrorResponse("Error parsing result from downloading productUnits")
                    return
                }

                // If "productUnits" is missing or unreadable, the listener has already been told
                // of the error and this point is not reached.
                val unitCount = productUnits!!.length()

                for (i in 0 until unitCount) {
                    val productUnitPojo: ProductUnit
                    try {
                        // A malformed entry is logged and skipped; the remaining entries still
                        // save and the call still ends in success.
                        productUnitPojo = ProductUnit(productUnits!!.getJSONObject(i))
                    } catch (e: JSONException) {
                        LogService.log("Error parsing result from downloading productUnits", LogService.LogLevel.ERROR, LogService.LogCategory.ProductUnit, e)
                        continue
                    }

                    productUnitPojo.save()
                }

                // Stored even when some entries were skipped, since per-entry failures are not
                // counted.
                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.lastProductUnitUpdate = newDate
                ConfigurationsManager.saveConfigurations(configurations)
                productUnitListener.onResponse(jsonResult)
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("Update ProductUnits request had an error: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.ProductUnit)
                productUnitListener.onErrorResponse(errorMessage)
            }
        })
    }
}
