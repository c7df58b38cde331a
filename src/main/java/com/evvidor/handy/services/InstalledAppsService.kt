package com.evvidor.handy.services

import android.content.Intent
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import org.json.JSONObject

/**
 * Service class for installed apps on the device
 */
public object InstalledAppsService {

    /**
     * Built anew on every read; it lists packages with a launcher activity, so a package with
     * several appears more than once.
     */
    private val appList: List<String>
        get() {
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            val pkgAppsList = HandyApplication.appContext.packageManager.queryIntentActivities(mainIntent, 0)

            val packageList = ArrayList<String>()

            for (info in pkgAppsList) {
                packageList.add(info.activityInfo.packageName)
            }

            return packageList
        }

    /**
     * Asynchronously sends the installed apps list on this device
     * @param onAppsUpdatedListener callback that is invoked when is ready
     */
    public fun updateAppList(onAppsUpdatedListener: () -> Unit) {
        HandyApiClient.sendPackageList(appList, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                //Everything went ok
                onAppsUpdatedListener.invoke()
            }

            // The callback runs on failure too, so callers only learn that the request finished.
            override fun onErrorResponse(errorMessage: String) {
                onAppsUpdatedListener.invoke()
            }
        })
    }
}
