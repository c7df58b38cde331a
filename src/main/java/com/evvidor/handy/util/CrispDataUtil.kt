/*
 * Gathers the signed-in user's identity, device state, permissions and role from the stored
 * configurations and Android system services, and pushes each one to Crisp as a user field or
 * session string. updateCrispData is the entry point: it runs each collector in turn, and each
 * collector reads fresh values. It finishes by comparing the installed version name with the one
 * last saved, then pushes an update event and saves the new version. RAM and storage figures are
 * whole megabytes, and the percentages are derived from those same readings. The other public
 * helpers can also be called on their own.
 */
package com.evvidor.handy.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs

import androidx.core.app.NotificationManagerCompat

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.SessionService
import com.valnetia.sdk.Roam

import im.crisp.client.external.Crisp
import im.crisp.client.external.data.SessionEvent

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic
import kotlin.math.roundToLong

object CrispDataUtil {

    /**
     * Used only to label the log entry written by getVersionName.
     */
    private val TAG = CrispDataUtil::class.java.simpleName

    /**
     * Divisor that turns bytes into whole megabytes; integer division truncates, so 1,572,864
     * bytes gives 1.
     */
    private val BYTES_IN_A_MB: Long = 1024 * 1024
    /**
     * The trailing Z writes the numeric zone offset, which is +0000 for the UTC formatter in
     * getLastSyncDate.
     */
    private val LAST_SYNC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    private val CRISP_CUSTOM_ATTRIBUTE_HANDY_USER_ROLE_KEY = "user_role"
    private val CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE_ADMIN = "ROLE_COMPANY_ADMIN"
    private val CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE_ADMIN_SUPERVISOR = "ROLE_SALES_SUPERVISOR"
    private val CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE = "ROLE_SALES"

    private val LOCATION_PROVIDERS_SEPARATOR = ", "

    /**
     * Needs HandyApplication.appContext to be set and configurations to be loadable; user identity
     * is sent first, then device, app and role fields, and handleUpdatedAppVersionEvent runs last.
     */
    @JvmStatic
    fun updateCrispData() {
        val context = HandyApplication.appContext
        val configurations = ConfigurationsManager.loadConfigurations()

        // Get user information
        Crisp.setTokenID(context, configurations.userCrispUuid)
        Crisp.setUserEmail(configurations.username)
        Crisp.setUserNickname(configurations.name)

        // Get device information
        val memoryInfo = getMemoryInfo(context)
        // The free RAM value is the measured available memory in megabytes.
        Crisp.setSessionString("free_ram", (if (memoryInfo != null) getAvailableMemory(memoryInfo) else -1).toString())
        // As with free_ram, -1 means memory info could not be read; otherwise 4,294,967,296 total
        // bytes become 4096.
        Crisp.setSessionString("total_ram", (if (memoryInfo != null) getTotalMemory(memoryInfo) else -1).toString())
        // This divides used memory by total, so the figure is the share of RAM in use.
        // For example, 1536 of 4096 MB used gives 38.
        Crisp.setSessionString("percentage_used_ram", (if (memoryInfo != null) getPercentageUsedMemory(memoryInfo) else -1).toString())
        // Each storage helper builds its own StatFs on the data partition, so free, total and
        // percentage come from separate readings.
        Crisp.setSessionString("free_storage", getAvailableStorage().toString())
        Crisp.setSessionString("total_storage", getTotalStorage().toString())
        Crisp.setSessionString("percentage_used_storage", getPercentageUsedStorage().toString())
        Crisp.setSessionString("connected_to", getConnectionType(context))
        Crisp.setSessionString("device_locale", Locale.getDefault().language)

        // Get application information
        Crisp.setSessionString("has_gps_on", Util.isLocationActive().toString())
        // Comma-joined names of the enabled location providers, or an empty string when none is
        // enabled.
        Crisp.setSessionString("gps_authorization_type", getProviderName(context))
        // "true" only while Visit.currentVisit returns a visit.
        Crisp.setSessionString("has_visit_in_process", (Visit.currentVisit() != null).toString())
        Crisp.setSessionString("last_sync_update", getLastSyncDate())
        Crisp.setSessionString("battery", getBatteryPercentage(context).toString())
        Crisp.setSessionString("time_zone", TimeZone.getDefault().id)
        Crisp.setSessionString("is_geospark_permission_enabled", Roam.isBatteryOptimizationEnabled().toString())
        Crisp.setSessionString("geogpark_id", ConfigurationsManager.loadConfigurations().geoSparkUser)
        Crisp.setSessionString("handy_notifications_enabled", NotificationManagerCompat.from(context).areNotificationsEnabled().toString())
        // Each permission flag is "true" only when the runtime check returns PERMISSION_GRANTED,
        // so denied and never-requested permissions both give "false".
        Crisp.setSessionString("calendar_permission", (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED).toString())
        Crisp.setSessionString("camera_permission", (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED).toString())
        Crisp.setSessionString("lead_phone_state_permission", (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED).toString())
        Crisp.setSessionString("location_permission", (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED).toString())

        // Custom crisp user data
        when (configurations.role) {
            "ROLE_COMPANY_ADMIN" -> CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE_ADMIN
            "ROLE_SALES_SUPERVISOR" -> CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE_ADMIN_SUPERVISOR
            else -> CRISP_CUSTOM_ATTRIBUTE_HANDY_ROLE_VALUE
        }.also {
            // The when above passes the admin and supervisor roles through unchanged and maps any
            // other role, including null, to ROLE_SALES; company and name are sent alongside it.
            Crisp.setSessionString("company", configurations.companyId)
            Crisp.setSessionString("name", configurations.name)
            Crisp.setSessionString(CRISP_CUSTOM_ATTRIBUTE_HANDY_USER_ROLE_KEY, it)
        }

        handleUpdatedAppVersionEvent()
    }

    /**
     * Sends an event only when the stored and installed version names are both non-empty and
     * differ; for example, stored "1.4" and installed "1.5" push old_version 1.4 and new_version
     * 1.5, then store 1.5. On a first run the stored value is empty, so the installed version is
     * saved and no event is sent.
     */
    private fun handleUpdatedAppVersionEvent() {
        val configurations = ConfigurationsManager.loadConfigurations()

        val newVersion = getVersionName()
        // The !! throws on a null stored version; an empty string is the expected first-run value.
        val oldVersion = configurations.lastVersionSentToCrisp!!

        if (oldVersion.isEmpty()) {
            configurations.lastVersionSentToCrisp = newVersion
            ConfigurationsManager.saveConfigurations(configurations)
        }

        if (newVersion.isNotEmpty() && oldVersion.isNotEmpty() && newVersion != oldVersion) {
            val event = SessionEvent("Updated app version", SessionEvent.Color.GREEN)
            event.setString("user_id", configurations.userId.toString())
            event.setString("old_version", oldVersion)
            event.setString("new_version", newVersion)

            Crisp.pushSessionEvent(event)

            configurations.lastVersionSentToCrisp = newVersion
            ConfigurationsManager.saveConfigurations(configurations)
        }
    }

    /**
     * Returns the installed package's version name, or an empty string when it is null, empty or
     * the package lookup fails; only the null or empty case is logged.
     */
    private fun getVersionName(): String {
        var versionName = ""
        try {
            val packageVersionName = HandyApplication.appContext.packageManager.getPackageInfo(HandyApplication.appContext.packageName, 0).versionName
            if (packageVersionName == null || packageVersionName.isEmpty()) {
                LogService.log(TAG, "Version name is null or empty", LogService.LogLevel.ERROR, LogService.LogCategory.Misc)
                return ""
            }
            versionName = packageVersionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Joins the enabled providers with ", " and then trims the trailing separator, so gps and
     * network give "gps, network, " and then "gps, network". With no providers the empty builder
     * is returned as is, because deleting two characters from an empty builder would throw.
     */
    @JvmStatic
    fun getProviderName(context: Context): String {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val providers = locationManager.getProviders(true)
        val gpsLocationProvidersFormattedString = StringBuilder()
        for (provider in providers) {
            gpsLocationProvidersFormattedString.append(provider).append(LOCATION_PROVIDERS_SEPARATOR)
        }

        if (gpsLocationProvidersFormattedString.toString().isEmpty()) {
            return gpsLocationProvidersFormattedString.toString()
        }

        val providerStringLength = gpsLocationProvidersFormattedString.toString().length
        return gpsLocationProvidersFormattedString.delete(providerStringLength - 2, providerStringLength).toString()
    }

    /**
     * Formats the session's last sync date in UTC, so the value does not depend on the device time
     * zone.
     */
    private fun getLastSyncDate(): String {
        val date = SessionService.getLastSyncDate()
        val dateFormat = SimpleDateFormat(LAST_SYNC_DATE_FORMAT, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(date)
    }

    /**
     * Battery charge as a percentage, read from BatteryManager's capacity property.
     */
    @JvmStatic
    fun getBatteryPercentage(context: Context): Int {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    private fun getTotalMemory(memoryInfo: ActivityManager.MemoryInfo): Long {
        return memoryInfo.totalMem / BYTES_IN_A_MB
    }

    private fun getAvailableMemory(memoryInfo: ActivityManager.MemoryInfo): Long {
        return memoryInfo.availMem / BYTES_IN_A_MB
    }

    private fun getPercentageUsedMemory(memoryInfo: ActivityManager.MemoryInfo): Long {
        return Math.round((memoryInfo.totalMem - memoryInfo.availMem) / memoryInfo.totalMem.toDouble() * 100)
    }

    /**
     * Size of the data partition in MB, block size times block count: 4096-byte blocks times
     * 262,144 blocks is 1,073,741,824 bytes, or 1024 MB.
     */
    private fun getTotalStorage(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        return blockSize * totalBlocks / BYTES_IN_A_MB
    }

    /**
     * Same calculation as getTotalStorage, but it counts only the blocks available to
     * applications.
     */
    private fun getAvailableStorage(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return blockSize * availableBlocks / BYTES_IN_A_MB
    }

    private fun getPercentageUsedStorage(): Long {
        // Like the RAM figure, this is the share of storage in use. A total of 0 gives NaN,
        // which roundToLong turns into 0.
        val percentage = (getTotalStorage() - getAvailableStorage()) / getTotalStorage().toDouble() * 100.0
        return Math.round(percentage)
    }

    /**
     * Type name of the active network, or the localized unknown label when there is no active
     * network.
     */
    @JvmStatic
    fun getConnectionType(context: Context): String {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.typeName ?: context.getString(R.string.label_unknown)
    }

    /**
     * Returns a filled MemoryInfo snapshot, or null when the activity manager cannot be obtained,
     * which makes the RAM fields report -1.
     */
    private fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo? {

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var memoryInfo: ActivityManager.MemoryInfo? = null
        if (activityManager != null) {
            memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
        }
        return memoryInfo
    }

    /**
     * Sets only gcm_registration_id; updateCrispData does not send it, so callers must push the
     * token through this method.
     */
    fun addGcmRegistrationIdToCrisp(token: String) {
        Crisp.setSessionString("gcm_registration_id", token)
    }
}
