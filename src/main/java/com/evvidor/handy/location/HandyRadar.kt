package com.evvidor.handy.location

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.handyradar.HandyRadarApi

/**
 * Acts as an intermediary between [HandyRadarApi] and the rest of the app.
 */
object HandyRadar {
    const val LATITUDE_MIN_VALUE = -90.0
    const val LATITUDE_MAX_VALUE = 90.0
    /**
     * This length allows a minus sign and eight decimal places after the whole-number part.
     */
    const val LATITUDE_MAX_POSSIBLE_LENGTH = 11 // 90.98888888
    const val LONGITUDE_MIN_VALUE = -180.0
    const val LONGITUDE_MAX_VALUE = 180.0
    const val LONGITUDE_MAX_POSSIBLE_LENGTH = 12 // 180.98888888

    enum class RadarStatus {
        SUCCESS,
        ERROR_PERMISSIONS,
        ERROR_LOCATION_TIMEOUT,
        ERROR_GPS_IS_OFF,
        ERROR_GEOFENCING,
        ERROR_TETHERING
    }

    /**
     * Returns the last known (cached) location
     */
    fun getLastKnownLocation(): Location? {
        val configs = ConfigurationsManager.loadConfigurations()
        val latitude = configs.lastKnownLatitude
        val longitude = configs.lastKnownLongitude
        // The stored values are always strings, possibly empty, because setLastKnownLocation
        // stores "" when it clears them. An empty value means no location is cached.
        if (latitude!!.isEmpty() || longitude!!.isEmpty()) {
            return null
        }
        // The location is rebuilt from the stored text only. It has an empty provider name and no
        // time or accuracy.
        val location = Location("")
        location.latitude = latitude.toDouble()
        location.longitude = longitude.toDouble()
        return location
    }

    /**
     * Sets the last known location
     * @param location The location to be saved, or null to just clear
     */
    fun setLastKnownLocation(location: Location?) {
        val latitude = location?.latitude
        val longitude = location?.longitude

        val configs = ConfigurationsManager.loadConfigurations()
        // Double.toString keeps full precision, so the value read back by getLastKnownLocation is
        // the same number.
        configs.lastKnownLatitude = latitude?.toString() ?: ""
        configs.lastKnownLongitude = longitude?.toString() ?: ""
        ConfigurationsManager.saveConfigurations(configs)
    }

    /**
     * Initializes Radar
     */
    fun initialize(context: Context) {
        HandyRadarApi.sharedInstance.initialize(context)
    }

    /**
     * Gets the user location once and notifies the [callback] on success and error
     */
    fun trackOnce(callback: HandyRadarCallback) {
        HandyRadarApi.sharedInstance.trackOnce(callback)
    }

    /**
     * Starts tracking the user location and notifies the [callback] on success and error
     */
    fun startLocationTracking(callback: HandyRadarCallback) {
        HandyRadarApi.sharedInstance.startLocationTracking(callback)
    }

    /**
     * Stops location updates.
     */
    fun stopLocationTracking() {
        HandyRadarApi.sharedInstance.stopLocationTracking()
    }

    /**
     * Tries to add a geofence around the last known location and notifies the [callback] on success and error
     */
    fun addVisitGeofence(callback: HandyRadarCallback) {
        // The geofence is centred on the cached location and not on a new fix. If nothing is
        // cached, null is passed on.
        HandyRadarApi.sharedInstance.addVisitGeofence(callback, getLastKnownLocation())
    }

    /**
     * Tries to remove all active visit geofences and notifies the [callback] on success and error
     */
    fun removeVisitGeofences(callback: ResultCallback<Status>) {
        HandyRadarApi.sharedInstance.removeVisitGeofences(callback)
    }

    /**
     * Shows a dialog asking to turn off tethering, which can open the android settings
     * @param activity Activity used to show the dialog and open the android settings
     */
    fun showTetheringDialog(activity: Activity) {
        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setTitle(activity.getString(R.string.disable_tethering_dialog_title))
        builder.setMessage(activity.getString(R.string.disable_tethering_dialog_message))
        // The dialog cannot be dismissed by tapping outside it, so the user must choose a button.
        builder.setCancelable(false)
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.cancel()
            // Cancelling also closes the calling activity.
            activity.finish()
        }
        builder.setPositiveButton(activity.getString(android.R.string.ok)) { _, _ ->
            openTetheringSettings(activity)
        }
        builder.create().show()
    }

    /**
     * Opens the android tethering settings, or the wireless settings where that screen does not exist
     */
    private fun openTetheringSettings(activity: Activity) {
        try {
            activity.startActivity(Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings"))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }
}
