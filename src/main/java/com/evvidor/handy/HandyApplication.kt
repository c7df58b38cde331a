/*
 * Sets up app-wide services at process start and shares device and screen-visibility state through
 * the companion object. onCreate stores the application context first, checks the saved app
 * version against the running one, and then starts location, Firebase, remote config, support chat
 * and the tracking SDK. It also gives the Firestore cache unlimited size. The one GPS receiver
 * lives in the companion, so the object registered in onCreate is the same one unregistered in
 * onTerminate.
 */
package com.evvidor.handy

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.evvidor.handy.androidservices.workers.NewApplicationVersionWorker
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.receivers.GpsLocationReceiver
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Util
import com.valnetia.sdk.Roam
import com.valnetia.sdk.RoamPublish
import com.valnetia.sdk.RoamTrackingMode

import im.crisp.client.external.Crisp

class HandyApplication : Application(), Configuration.Provider {

    // WorkManager starts on demand from this configuration (library manifests, with its initializer, are not merged).
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        // This must come first: the worker enqueue below and the companion's deviceId getter both
        // read appContext, and reading it before this assignment throws.
        appContext = applicationContext

        val configurations = ConfigurationsManager.loadConfigurations()
        val newAppVersion = Util.getVersionNumber()
        val oldAppVersion = configurations.applicationVersion

        // The upgrade worker is enqueued only on a real upgrade. A stored 4 with a running 5
        // enqueues it, while a stored 0 or an unchanged version skips it.
        if (newAppVersion > oldAppVersion && oldAppVersion != 0) {
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(NewApplicationVersionWorker::class.java).build()
            WorkManager.getInstance(appContext).enqueue(oneTimeWorkRequest)
        }

        HandyRadar.initialize(this)
        FirebaseApp.initializeApp(this)
        // The running version is saved only after the comparison, so each upgrade triggers the
        // worker once.
        configurations.applicationVersion = newAppVersion
        ConfigurationsManager.saveConfigurations(configurations)

        val intentFilter = IntentFilter("android.location.PROVIDERS_CHANGED")
        registerReceiver(gpsReceiver, intentFilter)
        setupRemoteConfig()
        Crisp.configure(this, getString(R.string.crisp_website_id))
        Roam.initialize(this, getString(R.string.roam_publishable_key), getString(R.string.roam_base_url), getString(R.string.roam_iot_endpoint))
        Roam.setTrackingInAppState(RoamTrackingMode.AppState.ALWAYS_ON)
        Roam.offlineLocationTracking(true)
        Roam.publishAndSave(RoamPublish.Builder().build())
        Roam.stationaryDurationCondition(MINIMUM_REMOTE_CONFIG_FETCH_INTERVAL_IN_SECONDS.toInt())

        // Any exception from the Firestore settings call is logged and swallowed, so startup still
        // finishes.
        try {
            val firestoreDb = FirebaseFirestore.getInstance()
            val settings = FirebaseFirestoreSettings.Builder()
                .setCacheSizeBytes(FirebaseFirestoreSettings.CACHE_SIZE_UNLIMITED)
                .build()
            firestoreDb.firestoreSettings = settings
        } catch (e: Exception) {
            LogService.error("Error al intentar obtener promociones para caché, entró dos veces a cargarlas", e)
        }

    }

    /**
     * MultiDex is installed here, before onCreate, so that the rest of startup can load classes
     * from the secondary dex files.
     */
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterReceiver(gpsReceiver)
    }

    /**
     * Remote config fetches are throttled to one per 300 seconds, and the bundled XML defaults
     * fill in for missing values. Neither call waits for its task to finish.
     */
    private fun setupRemoteConfig() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(MINIMUM_REMOTE_CONFIG_FETCH_INTERVAL_IN_SECONDS).build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    companion object {

        private const val MINIMUM_REMOTE_CONFIG_FETCH_INTERVAL_IN_SECONDS = 300L
        /**
         * A single shared instance, so that registerReceiver and unregisterReceiver refer to the
         * same object.
         */
        private val gpsReceiver: GpsLocationReceiver = GpsLocationReceiver()

        lateinit var appContext: Context
            private set

        // Used to track resuming and pausing the app
        var isMainActivityVisible: Boolean = false
            private set

        var isMainMenuActivityVisible: Boolean = false
            private set

        /**
         * Both flags are set together, so isMainActivityVisible follows the main menu screen's
         * resume and pause calls.
         */
        fun mainMenuActivityResumed() {
            isMainMenuActivityVisible = true
            isMainActivityVisible = true
        }

        fun mainMenuActivityPaused() {
            isMainMenuActivityVisible = false
            isMainActivityVisible = false
        }

        /**
         * Joins manufacturer and model with a hyphen; manufacturer Maker and model M1 give
         * Maker-M1.
         */
        val deviceModel: String
            get() = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL

        /**
         * Tries the IMEI, then the MEID, then the build serial, moving on whenever a step gives
         * null or throws SecurityException. ANDROID_ID is used only if the serial is null or
         * "unknown", or if it contains 123456789. The result can still be null.
         */
        val deviceId: String?
            @SuppressLint("HardwareIds")
            get() {
                val telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                var deviceId: String? = null

                try {
                    deviceId = telephonyManager.imei
                } catch (ignored: SecurityException) {

                }

                if (deviceId == null) {
                    try {
                        deviceId = telephonyManager.meid
                    } catch (ignored: SecurityException) {

                    }

                }

                if (deviceId == null) {
                    try {
                        deviceId = android.os.Build.getSerial()
                    } catch (ignored: SecurityException) {

                    }

                    if (deviceId == null || deviceId == "unknown" || deviceId.contains("123456789")) {
                        deviceId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
                    }
                }

                return deviceId
            }

        // Function forms of the properties above, for the Kotlin callers that read them the way
        // Java does (HandyApplication.getAppContext()). The JVM names keep them apart from the
        // property getters, which Java keeps calling.
        @JvmName("appContextOf") fun getAppContext(): Context = appContext
        @JvmName("deviceIdOf") fun getDeviceId(): String? = deviceId
        @JvmName("deviceModelOf") fun getDeviceModel(): String = deviceModel
        @JvmName("mainActivityVisibleOf") fun isMainActivityVisible(): Boolean = isMainActivityVisible
    }

}
