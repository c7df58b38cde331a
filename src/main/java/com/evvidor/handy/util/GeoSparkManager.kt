package com.evvidor.handy.util

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.services.LogService
import com.valnetia.sdk.Roam
import com.valnetia.sdk.RoamPublish
import com.valnetia.sdk.RoamTrackingMode
import com.valnetia.sdk.callback.RoamCallback
import com.valnetia.sdk.models.RoamError
import com.valnetia.sdk.models.RoamUser
import org.json.JSONObject

class GeoSparkManager {
    companion object {
        private val TAG = GeoSparkManager::class.java.simpleName

        /**
         * Battery optimization is checked before the SDK is initialized, and it is checked again
         * each time tracking is set up or its mode changes.
         */
        fun initializeGeoSpark(context: Context) {
            getBatteryOptimization()
            Roam.initialize(context,
                    HandyApplication.appContext.getString(R.string.roam_publishable_key),
                    HandyApplication.appContext.getString(R.string.roam_base_url),
                    HandyApplication.appContext.getString(R.string.roam_iot_endpoint))
            // Tracking stays on whatever the app state is, so it keeps running in the background.
            // Offline fixes are kept by the next line.
            Roam.setTrackingInAppState(RoamTrackingMode.AppState.ALWAYS_ON)
            Roam.offlineLocationTracking(true)
            // An empty builder publishes and saves with the SDK's default settings.
            Roam.publishAndSave(RoamPublish.Builder().build())
        }

        fun getBatteryOptimization() {
            if (!Roam.isBatteryOptimizationEnabled()) Roam.disableBatteryOptimization()
        }

        /**
         * Creates a Roam user only when no id is stored and the feature is enabled. If an id is
         * already stored, it is re-sent to the web API instead. If the feature is disabled and no
         * id is stored, nothing happens.
         */
        fun createGeoSparkUser() {
            //Create GeoSpark User
            val configurations = ConfigurationsManager.loadConfigurations()
            // Throws if no geoSpark user has been stored, even an empty one. An empty string means
            // no user has been created yet.
            val geoSparkId = configurations.geoSparkUser!!
            val isGeoSparkIdEmpty = validateCreateGeoSparkUser(geoSparkId, ConfigurationsManager.loadConfigurations().isGeoSparkEnabled)
            val metadata = JSONObject()
            if (isGeoSparkIdEmpty) {
                // The Firebase instance token is passed as the user identifier. The new user id
                // comes back asynchronously in onSuccess.
                Roam.createUser(FirebaseInstanceId.getInstance().token, metadata, object : RoamCallback {
                    override fun onSuccess(roamUser: RoamUser) {
                        val geoSparkId = roamUser.userId
                        // The new id is reported to the web API (which stores it locally too) before
                        // the description is attached to the Roam user; tracking is then set up with it.
                        sendGeoSparkDataToWeb(geoSparkId)
                        val description = JSONObject()
                        description.put("description", ConfigurationsManager.loadConfigurations().username)
                        // Throws inside the callback if no userId is stored.
                        description.put("id", ConfigurationsManager.loadConfigurations().userId!!)
                        description.put("companyId", ConfigurationsManager.loadConfigurations().companyId)
                        Roam.setDescription("user-information", description)
                        setupGeoSpark()
                    }

                    override fun onFailure(geoSparkError: RoamError) {
                        // Failures caused by an uninitialized SDK or a missing device token are
                        // not logged. All other failures are.
                        if (!geoSparkError.message.contains("SDK not initialized") &&
                                !geoSparkError.message.contains("Device token not found"))
                            LogService.log("Error generating geoSpark User for: ${ConfigurationsManager.loadConfigurations().username} errorCode=${geoSparkError.code} errorMessage=${geoSparkError.message}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                    }
                })
            } else if (geoSparkId.isNotEmpty()) sendGeoSparkDataToWeb(geoSparkId)
        }

        /**
         * Starts tracking only when an id exists and both the GeoSpark and breadcrumbs flags are
         * on. Tracking that is already running is left as it is. If either flag is off, running
         * tracking is stopped. If only the id is empty, nothing changes.
         */
        fun setupGeoSpark() {
            val configurations = ConfigurationsManager.loadConfigurations()
            val geoSparkId = configurations.geoSparkUser
            val isConfigurationOnAndGeoSparkIDNotEmpty = validateStartGeoSparkLocation(geoSparkId, configurations.isGeoSparkEnabled, configurations.isBreadcrumbsEnabled)
            if (isConfigurationOnAndGeoSparkIDNotEmpty) {
                getBatteryOptimization()
                if (!Roam.isLocationTracking()) {
                    // Tracking starts only after the stored user is fetched successfully. ACTIVE
                    // is used for high accuracy and BALANCED otherwise.
                    Roam.getUser(configurations.geoSparkUser, object : RoamCallback {
                        override fun onFailure(geoSparkError: RoamError) {
                            LogService.log(TAG, "Error getting GeoSpark user errorMessage=${geoSparkError.message}, errorCode=${geoSparkError.code}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                        }

                        override fun onSuccess(roamkUser: RoamUser) {
                            if (configurations.isHighAccuracyLocationService) Roam.startTracking(RoamTrackingMode.ACTIVE)
                            else Roam.startTracking(RoamTrackingMode.BALANCED)
                        }
                    })
                }
            } else if (!configurations.isGeoSparkEnabled || !configurations.isBreadcrumbsEnabled) {
                if (Roam.isLocationTracking()) {
                    Roam.stopTracking()
                }
            }
        }

        /**
         * Applies a new accuracy setting. The gating is the same as in setupGeoSpark, but running
         * tracking is always stopped first. The listener and event toggles and the restart then
         * run as a chain of nested callbacks, so a failure at any step is logged and tracking
         * stays stopped.
         */
        fun updateTrackingMode(highAccuracyLocationService: Boolean) {
            val configurations = ConfigurationsManager.loadConfigurations()
            val geoSparkId = configurations.geoSparkUser
            val isConfigurationOnAndGeoSparkIDNotEmpty = validateStartGeoSparkLocation(geoSparkId, configurations.isGeoSparkEnabled, configurations.isBreadcrumbsEnabled)
            if (isConfigurationOnAndGeoSparkIDNotEmpty) {
                getBatteryOptimization()

                if (Roam.isLocationTracking()) //First stop tracking, then restart it with the new mode
                    Roam.stopTracking()

                Roam.getUser(configurations.geoSparkUser, object : RoamCallback {
                    override fun onSuccess(roamkUser: RoamUser) {
                        // Both listener flags, and all four event flags below, follow the single
                        // accuracy setting.
                        Roam.toggleListener(highAccuracyLocationService, highAccuracyLocationService, object : RoamCallback {
                            override fun onSuccess(roamUser: RoamUser) {
                                Roam.toggleEvents(highAccuracyLocationService, highAccuracyLocationService,
                                        highAccuracyLocationService, highAccuracyLocationService,
                                        object : RoamCallback {
                                            override fun onSuccess(roamUser: RoamUser) {
                                                if (highAccuracyLocationService) Roam.startTracking(RoamTrackingMode.ACTIVE)
                                                else Roam.startTracking(RoamTrackingMode.BALANCED)
                                            }

                                            override fun onFailure(geoSparkError: RoamError) {
                                                LogService.log(TAG, "Error toggleEvent Roam user errorMessage=${geoSparkError.message}, errorCode=${geoSparkError.code}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                                            }
                                        })
                            }

                            override fun onFailure(geoSparkError: RoamError) {
                                LogService.log(TAG, "Error toggleListener Roam user errorMessage=${geoSparkError.message}, errorCode=${geoSparkError.code}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                            }
                        })
                    }

                    override fun onFailure(geoSparkError: RoamError) {
                        LogService.log(TAG, "Error getting GeoSpark user errorMessage=${geoSparkError.message}, errorCode=${geoSparkError.code}", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                    }
                })
            } else if (!configurations.isGeoSparkEnabled || !configurations.isBreadcrumbsEnabled) {
                if (Roam.isLocationTracking()) {
                    Roam.stopTracking()
                }
            }
        }

        fun sendGeoSparkDataToWeb(userId: String) {
            HandyApiClient.uploadGeoSparkDataToWeb(userId, { data ->
                if (data.has("is_trial") && data.getBoolean("is_trial")) {
                }
            }, {
            })
        }

        /**
         * True only for an empty id with the feature enabled. For example, ("", true) gives true
         * and ("abc", true) gives false.
         */
        fun validateCreateGeoSparkUser(geoSparkId: String, isGeoSparkEnabled: Boolean): Boolean = geoSparkId.isEmpty() && isGeoSparkEnabled
        /**
         * All three conditions must hold. For example, ("abc", true, false) gives false.
         */
        fun validateStartGeoSparkLocation(geoSparkId: String, isGeoSparkEnabled: Boolean, isBreadCrumbsEnabled: Boolean): Boolean = geoSparkId.isNotEmpty() && isGeoSparkEnabled && isBreadCrumbsEnabled

    }
}
