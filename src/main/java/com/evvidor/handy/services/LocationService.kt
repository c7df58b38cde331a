package com.evvidor.handy.services

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R

/**
 * Location service class
 */
public object LocationService {
    /**
     * check if the device has GPS and network location providers, prompting the user otherwise
     * @return true if both GPS and network providers are available
     */
    public fun locationProvidersAvailable(context: Context): Boolean {
        // The provider check uses the application context, while the dialog needs the passed
        // context, which must be able to show a window.
        val locationManager = HandyApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val availableProviders = locationManager.getProviders(true)

        // getProviders(true) lists only enabled providers, so this tests that the device has
        // them and that they are on.
        if (availableProviders.contains(LocationManager.GPS_PROVIDER) && availableProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            return true
        }

        //We prompt for asking user to enable GPS
        val enableGpsDialog = AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.get_location_activity_enable_gps))
                .setPositiveButton(context.getString(R.string.label_enable)) { dialog, which ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    HandyApplication.appContext.startActivity(myIntent)
                }
                .create()
        enableGpsDialog.show()
        return false
    }
}
