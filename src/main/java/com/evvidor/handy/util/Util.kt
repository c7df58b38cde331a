/*
 * Static helpers used across the app for device-state queries (network, battery, location, Wi-Fi,
 * app version), date, number, money and distance formatting, inventory notifications, opening
 * links, and checks driven by stored or remote configuration. Most helpers reach the platform
 * through HandyApplication.appContext and read settings through
 * ConfigurationsManager.loadConfigurations(), so the application context must be set before any of
 * them run. The number and period formatters are created on first use and then cached in private
 * fields of this single object, so every caller shares them. Several device queries catch
 * exceptions, log them through LogService and return a fallback such as -1.0, 0 or false instead
 * of throwing.
 */
package com.evvidor.handy.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.format.DateUtils
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.LogService.LogCategory
import com.evvidor.handy.services.LogService.LogLevel
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.SessionService
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Being a Kotlin object, there is one process-wide instance, so the cached formatters and the
 * reassignable patterns below are shared by every caller.
 */
object Util {
    /**
     * The 'T' and 'Z' are quoted literals, so the Z is printed as plain text and no offset is
     * computed; a formatter built from this pattern writes the time in whatever time zone it is
     * set to.
     */
    const val ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * Highest edit distance that areStringsSimilarEnough still accepts; a distance of exactly 6
     * counts as similar, 7 does not.
     */
    private const val LENVENSHTEIN_MAX_DISTANCE = 6
    /**
     * Type values understood by newUserInventoryNotification; any other string still saves a
     * Notification record, but with no message set and no system notification shown.
     */
    const val USER_INVENTORY_NEW = "user_inventory_new"
    const val USER_INVENTORY_ACCEPTED = "user_inventory_accepted"
    const val USER_INVENTORY_DENIED = "user_inventory_denied"
    const val USER_INVENTORY_RECHARGE = "user_inventory_recharge"
    const val USER_INVENTORY_CLOSED = "user_inventory_closed"

    var emailPattern: Pattern = Pattern.compile("^(\\s)*[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+(\\s)*$")

    var urlPattern: Pattern = Pattern.compile("^(\\s)*[a-zA-Z0-9_.+-]+\\.[a-zA-Z0-9-.]+(\\s)*$")

    /**
     * 24-hour clock with no leading zero on the hour, so times print as "9:05" or "21:30";
     * formatHour reuses this single instance.
     */
    private val hourFormat = SimpleDateFormat("H:mm", Locale.US)
    /**
     * The Spanish locale makes the abbreviated month come out in Spanish whatever the device
     * language; formatDate(date) reuses this instance.
     */
    private val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale("es", "ES"))
    private const val TAG = "Util"

    /**
     * Each of these stays null until its formatting method first runs, then is reused for every
     * later call.
     */
    private var decimalFormat: DecimalFormat? = null
    private var numberFormat: NumberFormat? = null
    private var intNumberFormat: NumberFormat? = null
    private var periodFormatter: PeriodFormatter? = null

    /**
     * Returns a boolean specifying if the GPS provider is enabled
     *
     * @return GPS provider availability
     */
    fun isLocationActive(): Boolean {
        // Only the GPS provider is checked, so a device with just network location enabled returns
        // false here, unlike locationProvidersAvailable.
        val locationManager = HandyApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Verifica si hay acceso a internet
     *
     * @return true Si hay acceso a internet
     */
    fun isNetworkAvailable(): Boolean {
        val cm = HandyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which makes the result
        // false.
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Network type Returns one of the following: "WIFI", "2G", "3G", "4G", "5G", "-" if no network or "?" if unknown
     *
     */
    fun getGetNetworkClass(): String {
        // "-" is kept when there is no active network or it is not connected.
        var networkType = "-"

        val cm = HandyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo

        if (activeNetwork != null && activeNetwork.isConnected) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI"
            } else {
                // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet, stays
                // "?", because only TYPE_MOBILE is broken down further by subtype.
                networkType = "?"

                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    when (activeNetwork.subtype) {
                        // Mobile subtypes are grouped into generations by radio technology; a
                        // subtype not listed in any group falls through to "?".
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_GSM -> { networkType = "2G" }

                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> { networkType = "3G" }

                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN,
                        19 /* LTE carrier aggregation, hidden in TelephonyManager */ -> { networkType = "4G" }

                        TelephonyManager.NETWORK_TYPE_NR -> { networkType = "5G" }

                        else -> {
                            networkType = "?"
                        }
                    }
                }
            }
        }

        return networkType
    }

    /**
     * Gets the battery level as a percentage from 0 to 100.
     *
     */
    fun getBatteryLevel(): Double {
        try {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just
            // returns its last intent without keeping a registration, so nothing has to be
            // unregistered.
            val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
                HandyApplication.appContext.registerReceiver(null, ifilter)
            }

            // Fetching the battery level
            val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

            // Just to make sure we're not dividing by zero
            if (level >= 0 && scale > 0.0) {
                // Converting scale to Double avoids integer division: level 45 and scale 100 give
                // 45.0, and level 3 with scale 4 gives 75.0, where plain Int division would give
                // 0.
                return level / scale.toDouble() * 100.0
            }

            // If level or scale is invalid or the BATTERY_CHANGED intent is null, returning -1
            return -1.0
        } catch (e: Exception) {
            // An exception is logged and then mapped to the same -1.0 as invalid data, so callers
            // cannot tell the two cases apart.
            LogService.log(
                    "Error al intentar obtener nivel de batería: " + e.message, "HandyApiClient", "getBatteryLevel", LogLevel.INFO, "Volley Error"
            )

            return -1.0
        }
    }

    /**
     * Returns true if the device's battery is charging
     *
     */
    fun isBatteryCharging(): Boolean {
        // Reads the same sticky battery intent; only BATTERY_STATUS_CHARGING counts, so a device
        // that is plugged in but reports BATTERY_STATUS_FULL gives false.
        val batteryStatus: Intent = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            HandyApplication.appContext.registerReceiver(null, ifilter)
        }!!
        val isCharging: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

        return isCharging == BatteryManager.BATTERY_STATUS_CHARGING
    }

    /**
     * Returns Handy's version
     *
     */
    fun getVersionNumber(): Int {
        try {
            val applicationContext = HandyApplication.appContext
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)

            // On API 28 and later, longVersionCode carries the major version in its upper 32 bits,
            // and toInt keeps only the lower 32 bits, which hold versionCode.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
        } catch (e: Exception) {
            LogService.error("Error al obtener versión de aplicación", e)
        }

        // Reached only when the package lookup threw; 0 serves as "unknown version".
        return 0
    }

    /**
     * Build number taken from the second dot-separated part of versionName: "3.142.1" gives 142,
     * "3" gives 0, and a non-numeric part such as "3.x" throws NumberFormatException inside the
     * try, which is logged and yields 0.
     */
    val buildNumber: Int
        get() {
            try {
                val applicationContext: Context = HandyApplication.appContext
                val packageInfo: PackageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
                val versionName: String? = packageInfo.versionName

                if (versionName.isNullOrEmpty()) {
                    LogService.log(TAG, "Error getting build number, version name is null", LogLevel.ERROR, LogCategory.Misc)

                    return 0
                } else {
                    val splitVersionNames = versionName.split(".")

                    // The build number is the second component of the version name
                    return if (splitVersionNames.isNullOrEmpty() || splitVersionNames.size < 2) {
                        0
                    } else {
                        splitVersionNames[1].toInt()
                    }
                }
            } catch (e: Exception) {
                LogService.error("Error al obtener versión de aplicación", e)

                return 0
            }
        }

    /**
     * Checks if the phone is broadcasting a hotspot
     *
     * @return wifi status
     */
    fun isSharingWiFi(): Boolean {
        var result = false
        try {
            val manager: WifiManager = HandyApplication.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The hotspot state is looked up by method name through reflection and made
            // accessible; a missing method, a denied call or a non-Boolean result ends in the
            // catch below and leaves result false.
            val method = manager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.isAccessible = true
            result = method.invoke(manager) as Boolean
        } catch (e: Exception) {
            LogService.error("Error al intentar obtener el status del Wifi", e)
        }

        return result
    }

    /**
     * Shares hourFormat, so the output is always H:mm in the US locale.
     */
    fun formatHour(date: Date): String {
        return hourFormat.format(date)
    }

    fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    /**
     * A new formatter is built on each call with the device locale, giving day/month/two-digit
     * year followed by a 24-hour time with seconds.
     */
    fun shortFormatDate(date: Date): String {
        return SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(date)
    }

    /**
     * Locale.US keeps month and day names in English and digits Western, whatever the device
     * language.
     */
    fun formatDate(date: Date, format: String): String {
        return SimpleDateFormat(format, Locale.US).format(date)
    }

    /**
     * Uses the locale from the app's current resource configuration, so names in the output follow
     * the language the app is running in.
     */
    fun formatLocalDate(date: Date, format: String): String {
        return SimpleDateFormat(format, HandyApplication.appContext.resources.configuration.locale).format(date)
    }

    fun duration(start: Date, end: Date): String {
        // Built once and cached: hours, minutes and seconds separated by colons, each padded to
        // two digits, and zero fields are printed instead of skipped.
        if (periodFormatter == null) {
            periodFormatter = PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSeconds().toFormatter()
        }

        // A Period built from a millisecond span fills only the time fields, so hours are not
        // folded into days: 3,725,000 ms prints "01:02:05", and 26 hours prints "26:00:00".
        val period: Period = Period(end.time - start.time)

        return periodFormatter!!.print(period)
    }

    fun timeAgo(due: Date): String {
        // Relative to the current moment with one-second resolution, giving text such as "5
        // minutes ago" for past dates or "in 2 hours" for future ones, in the device language.
        return DateUtils.getRelativeTimeSpanString(due.time, Date().time, DateUtils.SECOND_IN_MILLIS).toString()
    }

    /**
     * Formats a number to a string without a minimum number of decimal digits
     *
     * @param number The number to format
     * @return The formatted number as a string
     */
    fun formatInt(number: Any): String {
        // Created once with the default locale; only the minimum fraction digits is set, so the
        // default maximum of three still applies and 1234.5678 prints "1,234.568" in a US locale.
        if (this.intNumberFormat == null) {
            this.intNumberFormat = NumberFormat.getNumberInstance()
            this.intNumberFormat!!.minimumFractionDigits = 0
        }

        return this.intNumberFormat!!.format(number)
    }

    /**
     * Formats a number to a string with a specified number of decimal digits
     *
     * @param number The number to format
     * @param decimals The number of decimal digits to include
     * @return The formatted number as a string
     */
    fun formatNumber(number: Any, decimals: Int): String {
        // This NumberFormat is shared with formatNumberOpt; both set the minimum and the maximum
        // fraction digits before formatting, so each result depends only on its own arguments.
        if (this.numberFormat == null) {
            this.numberFormat = NumberFormat.getNumberInstance()
        }

        this.numberFormat!!.minimumFractionDigits = decimals
        // Minimum and maximum are equal, so the output always has exactly `decimals` fraction
        // digits: formatNumber(2.5, 2) gives "2.50", and formatNumber(7, 0) gives "7".
        this.numberFormat!!.maximumFractionDigits = decimals

        return this.numberFormat!!.format(number)
    }

    fun formatNumberOpt(number: Any, decimals: Int): String {
        if (this.numberFormat == null) {
            this.numberFormat = NumberFormat.getNumberInstance()
        }

        // A minimum of 0 drops trailing zeros: formatNumberOpt(2.5, 2) gives "2.5", (2.0, 2) gives
        // "2", and (2.456, 2) rounds to "2.46".
        this.numberFormat!!.minimumFractionDigits = 0
        this.numberFormat!!.maximumFractionDigits = decimals

        return this.numberFormat!!.format(number)
    }

    /**
     * Formats a number with decimal digits
     *
     * @param number The number to format
     * @return The formatted number as a string
     */
    fun formatNumber(number: Any): String {

        if (this.decimalFormat == null) {
            // Groups by thousands, always shows at least one integer digit, and prints up to six
            // fraction digits with none forced: 1234567.5 gives "1,234,567.5", and 0.1234567
            // rounds to "0.123457", using default-locale symbols.
            this.decimalFormat = DecimalFormat("###,###,###,###,###,##0.######")
        }

        return this.decimalFormat!!.format(number)
    }

    fun formatMoney(number: Any, includeCurrency: Boolean = true, includeCurrencySign: Boolean = true): String {
        // A new DecimalFormat on each call that forces at least two fraction digits and allows up
        // to six.
        val decimalFormat = DecimalFormat("###,###,###,###,###,###.######").apply {
            minimumFractionDigits = 2
        }

        // Symbol and code both come from the stored currency, so with "MXN" the default call
        // formats 1234.5 as "$1,234.50 MXN"; each flag set to false drops its part.
        val currencySymbol = if (includeCurrencySign) getCurrencySymbol(ConfigurationsManager.loadConfigurations().currency) else ""
        val currency = if (includeCurrency) ConfigurationsManager.loadConfigurations().currency else ""

        return "${currencySymbol}${decimalFormat.format(number)} $currency"
    }

    fun startOfToday(): Date {
        val today = Calendar.getInstance()

        // Clearing every field below the day gives local midnight in the device's default time
        // zone.
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0

        return today.time
    }

    fun endOfToday(): Date {
        val today = Calendar.getInstance()

        // Last millisecond of the current day, so a range from startOfToday to endOfToday includes
        // every instant of today.
        today[Calendar.HOUR_OF_DAY] = 23
        today[Calendar.MINUTE] = 59
        today[Calendar.SECOND] = 59
        today[Calendar.MILLISECOND] = 999

        return today.time
    }

    fun isToday(date: Calendar): Boolean {
        val today = Calendar.getInstance()

        // Compares the year and day of year read from the given Calendar in its own time zone with
        // the current date in the default zone.
        return date[Calendar.YEAR] == today[Calendar.YEAR] && date[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }

    /**
     * Adds a value to a Date object and returns the new value
     *
     * @param date The date to modify
     * @param field The field that will be modified
     * @param amount The value to add to the date field
     * @return The date with the modification
     */
    fun addToDate(date: Date, field: Int, amount: Int): Date {
        val c = Calendar.getInstance()
        c.time = date

        // Calendar.add carries into larger fields and clamps the day, so adding one month to the
        // 31st lands on the last day of a shorter month; negative amounts subtract.
        c.add(field, amount)

        return c.time
    }

    /**
     * Returns a boolean specifying if there is a valid location provider available
     *
     * @return available location provider
     */
    fun locationProvidersAvailable(): Boolean {
        val manager = HandyApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var gpsEnabled = false
        var networkEnabled = false

        // GPS is checked first and the network provider only if GPS is off; each check has its own
        // try, so an exception from one provider still lets the other be tried.
        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            if (gpsEnabled) {
                return true
            }
        } catch (ex: Exception) {
            LogInstrumentation.e(TAG, "Error getting GPS location provider info", ex)
        }

        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (networkEnabled) {
                return true
            }
        } catch (ex: Exception) {
            LogInstrumentation.e(TAG, "Error getting Network location provider info", ex)
        }

        return false
    }

    /**
     * Recursively deletes the files and directories whose name starts with the given prefix
     *
     * @param fileOrDirectory folder or file to check
     * @param prefix name prefix of the entries to delete
     */
    fun deleteRecursive(fileOrDirectory: File, prefix: String) {
        // Each visited entry's name is logged at debug level.
        LogInstrumentation.d(TAG, fileOrDirectory.name)

        if (fileOrDirectory.isDirectory) {
            // The recursion enters every subdirectory, even one whose name does not match, so
            // matching files deep inside non-matching folders are removed too. The starting
            // directory itself is never deleted: deleteRecursive(dir, "img_") removes "img_1.jpg"
            // and "sub/img_2.jpg" but keeps "sub". File.delete returns false without throwing on a
            // directory that still has children, so a matching folder that keeps non-matching
            // entries stays in place.
            for (child in fileOrDirectory.listFiles()) {
                // A matching child is deleted after the recursion, so a directory's matching
                // contents are removed before the directory itself is deleted.
                deleteRecursive(child, prefix)

                if (child.name.startsWith(prefix)) {
                    child.delete()
                }
            }
        } else if (fileOrDirectory.name.startsWith(prefix)) {
            fileOrDirectory.delete()
        }
    }

    /**
     * Habilita la conexion de WIFI si es que no se encuentra activa
     *
     * @return Valor que indica si la conexión WIFI estaba habilotada previamente
     */
    fun enabledWifiIfNotEnabled(): Boolean {
        var wasEnabled = false

        try {
            val manager: WifiManager = HandyApplication.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            // Captured before any change, so the caller learns whether Wi-Fi was already on and
            // can decide whether to turn it off again later.
            wasEnabled = manager.isWifiEnabled

            if (!manager.isWifiEnabled) {
                manager.isWifiEnabled = true
            }
        } catch (e: Exception) {
            LogService.error("Error al habilitar WIFI: ", e)
            // An exception reports false even if Wi-Fi was already on.
            wasEnabled = false
        }

        return wasEnabled
    }

    /**
     * Calculates distance between two GPS points
     *
     * @param latitude1 Latitude of first point
     * @param longitude1 Longitude of first point
     * @param latitude2 Latitude of second point
     * @param longitude2 Longitude of second point
     * @return distance formatted as string
     */
    fun distance(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): String {
        val results = FloatArray(1)
        // distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results)

        val distance = results[0]

        // Above 1000 m the value is shown in kilometers with one decimal, otherwise in meters:
        // 1534 m gives "1.5 km", and exactly 1000 m gives "1,000.0 m", using the shared formatter
        // and default-locale separators.
        return if (distance > 1000) {
            formatNumber(distance / 1000, 1) + " km"
        } else {
            formatNumber(distance, 1) + " m"
        }
    }

    /**
     * Matching ignores case, several codes share one symbol ("$" for USD and MXN, "Bs" for BOB and
     * VEF), and any code not listed falls back to "$".
     */
    fun getCurrencySymbol(currency: String): String {
        if (currency.equals("USD", true) || currency.equals("MXN", true)) {
            return "$"
        }

        if (currency.equals("EUR", true)) {
            return "€"
        }

        if (currency.equals("PAB", true)) {
            return "B/"
        }

        if (currency.equals("CRC", true)) {
            return "₡"
        }

        if (currency.equals("BOB", true) || currency.equals("VEF", true)) {
            return "Bs"
        }

        if (currency.equals("BRL", true)) {
            return "R$"
        }

        if (currency.equals("NIO", true)) {
            return "C$"
        }

        if (currency.equals("GTQ", true)) {
            return "Q"
        }

        if (currency.equals("HNL", true)) {
            return "L"
        }

        if (currency.equals("PYG", true)) {
            return "₲"
        }

        if (currency.equals("PEN", true)) {
            return "S/"
        }

        return "$"
    }

    /**
     * Turns off WifiHotSpot
     *
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun disableTethering() {
        // false is passed as the enabled flag of setWifiApEnabled, with a null configuration.
        var result = false
        val manager: WifiManager = HandyApplication.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // This lookup and call have no try, so a missing method or a failing call propagates as
        // one of the exceptions declared in @Throws.
        val method = manager.javaClass.getMethod("setWifiApEnabled", WifiConfiguration::class.java, java.lang.Boolean.TYPE)
        method.invoke(manager, null, result)

        // The loop then calls the first method of that name declared directly on the manager's
        // class, and only logs a failure here.
        for (m in manager.javaClass.declaredMethods) {
            if (m.name == "setWifiApEnabled") {
                try {
                    m.invoke(manager, null, result)
                } catch (e: Exception) {
                    LogService.log("Error disabling tethering", LogLevel.INFO, LogCategory.Misc, e)
                }

                break
            }
        }
    }

    /**
     * Copies HandyApplication.deviceId into the stored configuration; loadDeviceId returns
     * whatever was saved by the last call to this method.
     */
    fun getAndSaveDeviceId() {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.deviceId = HandyApplication.deviceId

        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun loadDeviceId(): String {
        return ConfigurationsManager.loadConfigurations().deviceId
    }

    fun removeLastNDigits(number: Long, n: Long): Long {
        // Divides by 10 to the power n and truncates toward zero: (123456, 2) gives 1234, and n =
        // 0 returns the number unchanged.
        return (number / Math.pow(10.0, n.toDouble())).toLong()
    }

    fun isActivityAlive(activity: Activity?): Boolean {
        // False for null, for an activity that is finishing, and for one already destroyed, so UI
        // work can be skipped after the screen is gone.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    fun isFragmentAlive(activity: Activity?, fragment: Fragment?): Boolean {
        // The fragment must also be attached to its activity; a fragment that was created but not
        // yet added counts as not alive.
        return isActivityAlive(activity) && fragment != null && fragment.isAdded
    }

    fun customerIsTooFar(distanceInMeters: Int): Boolean {
        val currentConfigs = ConfigurationsManager.loadConfigurations()

        // Strictly greater: a distance equal to the configured customerGeoFence is not too far.
        return distanceInMeters > currentConfigs.customerGeoFence.toInt()
    }

    fun getDateFromTimestamp(date: Date, dateFormat: String): String {
        // Despite its name, this takes a Date and formats it with the given pattern in the device
        // locale.
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        return sdf.format(date)
    }

    fun getTimestampFromStringDate(stringDate: String, format: String): Long {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        var timeStamp: Long = 0

        try {
            // SimpleDateFormat.parse reads from the start of the text and may ignore what follows
            // a complete match.
            val date: Date = sdf.parse(stringDate)
            timeStamp = date.time
        } catch (e: ParseException) {
            // On a ParseException the stack trace is printed and 0 is returned, which is the
            // epoch, not a "not found" value.
            e.printStackTrace()
        }

        return timeStamp
    }

    /**
     * Saves a Notification record and then shows a system notification whose text depends on type;
     * DENIED uses its own title and body strings, and every other known type uses the shared
     * inventory subtitle.
     */
    fun newUserInventoryNotification(type: String) {
        val notification = Notification()

        val appCtx = HandyApplication.appContext

        if (type == USER_INVENTORY_NEW) {
            notification.message = appCtx.getString(R.string.inventory_user_new_load_title)
        }

        if (type == USER_INVENTORY_RECHARGE) {
            notification.message = appCtx.getString(R.string.inventory_user_new_recharge_title)
        }

        if (type == USER_INVENTORY_ACCEPTED) {
            notification.message = appCtx.getString(R.string.inventory_user_new_recharge_accepted)
        }

        if (type == USER_INVENTORY_CLOSED) {
            notification.message = appCtx.getString(R.string.inventory_user_new_recharge_closed)
        }

        if (type == USER_INVENTORY_DENIED) {
            notification.message = appCtx.getString(R.string.denied_load_toast)
        }

        notification.dateCreated = Date()
        // The record is saved before the system notification is shown, so it exists even if
        // showing the notification fails.
        notification.save()

        val openInventoryIntent = Intent(appCtx, MainMenuActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainMenuActivity forward and closes any activities
            // above it in the task, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        if (type != USER_INVENTORY_DENIED) {
            // Every type except DENIED adds the "action_view_products" extra to the intent.
            openInventoryIntent.putExtra("action_view_products", true)
        }

        if (type == USER_INVENTORY_NEW) {
            NotificationService.showNotification(
                appCtx.getString(R.string.inventory_user_new_load_title),
                appCtx.getString(R.string.inventory_user_subtitle),
                openInventoryIntent,
                appCtx.getString(R.string.inventory_notification_channel_name)
            )
        }

        if (type == USER_INVENTORY_RECHARGE) {
            NotificationService.showNotification(
                appCtx.getString(R.string.inventory_user_new_recharge_title),
                appCtx.getString(R.string.inventory_user_subtitle),
                openInventoryIntent,
                appCtx.getString(R.string.inventory_notification_channel_name)
            )
        }

        if (type == USER_INVENTORY_ACCEPTED) {
            NotificationService.showNotification(
                appCtx.getString(R.string.inventory_user_new_recharge_accepted),
                appCtx.getString(R.string.inventory_user_subtitle),
                openInventoryIntent,
                appCtx.getString(R.string.inventory_notification_channel_name)
            )
        }

        if (type == USER_INVENTORY_DENIED) {
            NotificationService.showNotification(
                appCtx.getString(R.string.denied_load_toast),
                appCtx.getString(R.string.denied_load_alert),
                openInventoryIntent,
                appCtx.getString(R.string.inventory_notification_channel_name)
            )
        }

        if (type == USER_INVENTORY_CLOSED) {
            NotificationService.showNotification(
                appCtx.getString(R.string.inventory_user_new_recharge_closed),
                appCtx.getString(R.string.inventory_user_subtitle),
                openInventoryIntent,
                appCtx.getString(R.string.inventory_notification_channel_name)
            )
        }
    }

    fun deleteNotificationByText(text: String) {
        try {
            // Matches by message text, so it can remove records created by
            // newUserInventoryNotification when given the same string resource value; a failure is
            // logged and leaves the remaining records in place.
            val notifications = Notification.findAllByMessage(text)
            notifications.forEach {
                it.delete()
            }
        } catch (error:Exception) {
            LogService.error("Error al obtener tarjetas de inventario de usuario")
        }
    }

    fun logUserConfigurations() {
        // Builds one INFO log line of space-separated key=value pairs from the stored
        // configuration, plus session state from SessionService and the device model.
        val configurations = ConfigurationsManager.loadConfigurations()

        var infoToLog = " id=" + configurations.userId
        infoToLog += " company=" + configurations.company
        infoToLog += " role=" + configurations.role
        infoToLog += " validUser=" + configurations.isValidUser
        infoToLog += " lastProductUpdate=" + configurations.lastProductUpdate
        infoToLog += " lastCustomerProductsUpdate=" + configurations.lastCustomerProductsUpdate
        infoToLog += " lastCustomerUpdate=" + configurations.lastCustomerUpdate
        infoToLog += " lastVisitUpdate=" + configurations.lastVisitUpdate
        infoToLog += " lastProductFamilyUpdate=" + configurations.lastProductFamilyUpdate
        infoToLog += " gcmRegistrationId=" + configurations.gcmRegistrationId
        infoToLog += " applicationVersion=" + configurations.applicationVersion
        infoToLog += " canCreateCustomer=" + configurations.isCanCreateCustomers
        infoToLog += " bluetoothBarcodeScannerId=" + configurations.bluetoothBarcodeScannerId
        infoToLog += " lastFormBuilderUpdate=" + configurations.lastFormBuilderUpdate
        infoToLog += " lastVisitScheduleUpdate=" + configurations.lastVisitScheduleUpdate
        infoToLog += " lastGeneralQuantityDiscountUpdate=" + configurations.lastGeneralQuantityDiscountUpdate
        infoToLog += " lastProductUnitUpdate=" + configurations.lastProductUnitUpdate
        infoToLog += " lastSalesOrderTypeUpdate=" + configurations.lastSalesOrderTypeUpdate
        infoToLog += " fractionsInQuantityAllowed=" + configurations.isFractionsInQuantityAllowed
        infoToLog += " canUpdateCustomerLocation=" + configurations.isCanUpdateCustomerLocation
        infoToLog += " breadCrumbsOfficeHours=" + configurations.isBreadcrumbsOfficeHours
        infoToLog += " mandatoryUpdateApp=" + configurations.isMandatoryUpdateApp
        infoToLog += " canChangeProductPriceMoreThanOnce=" + configurations.isCanChangeProductPriceMoreThanOnce
        infoToLog += " salesOrderDiscountLabelEnabled=" + configurations.isSalesOrderDiscountLabelEnabled
        infoToLog += " printer=" + configurations.printer
        infoToLog += " currency=" + configurations.currency
        infoToLog += " canChangeProductPrice=" + configurations.isCanChangeProductPrice
        infoToLog += " paymentEnabled=" + configurations.isPaymentsEnabled
        infoToLog += " sendAppsInfo=" + configurations.isSendAppsInfo
        infoToLog += " remotePricesUrl=" + configurations.remotePricesUrl
        infoToLog += " lastCommentUpdate=" + configurations.lastCommentUpdate
        infoToLog += " loggedInSince=" + configurations.loggedInSince
        infoToLog += " canEditCustomer=" + configurations.isCanEditCustomer
        infoToLog += " canLogOut=" + configurations.isCanLogOut
        infoToLog += " playStoreVersion=" + configurations.playStoreVersion
        infoToLog += " playStoreLastPublished=" + configurations.playStoreLastPublished
        infoToLog += " formPermissionIds=" + configurations.formPermissionIds
        infoToLog += " sendMailFormToCustomer=" + configurations.isSendMailFormToCustomer
        infoToLog += " lasPricesListUpdate=" + configurations.lastPriceListUpdate
        infoToLog += " overCreditLimit=" + configurations.isOverCreditLimit
        infoToLog += " onlyCustomerPrices=" + configurations.isOnlyCustomerPrices
        infoToLog += " onlyFamilyEqualsSalesOrderType=" + configurations.isOnlyFamilyEqualsSalesOrderType
        infoToLog += " salesOrderModifiesBalance=" + configurations.isSalesOrderModifiesBalance
        infoToLog += " urlCustomerDetails=" + configurations.urlCustomerDetails
        infoToLog += " extras=" + configurations.extras
        infoToLog += " enableDiscountModification=" + configurations.isEnableDiscountModification
        infoToLog += " showUpdateDialog=" + configurations.isShowUpdateDialog
        infoToLog += " isPrintHandyInfo=" + configurations.isPrintHandyInfo
        // The last sync time comes from SessionService rather than from the configuration object.
        infoToLog += " lastSync=" + SessionService.getLastSyncDate()
        infoToLog += " lastSyncLogErrorSend=" + configurations.lastSyncLogErrorSend
        infoToLog += " syncedPrinterName=" + configurations.syncedPrinterName
        infoToLog += " pendingFormResponse=" + configurations.pendingFormResponse
        infoToLog += " pendingFormVisitId=" + configurations.pendingFormVisitId
        infoToLog += " pendingFormVisitComment=" + configurations.pendingFormVisitComment
        infoToLog += " pendingFormVisitResultId=" + configurations.pendingFormVisitResultId
        infoToLog += " deviceId=" + configurations.deviceId
        infoToLog += " lastCheckVersion=" + configurations.lastCheckVersion
        infoToLog += " canExceedUserInventory=" + configurations.isCanExceedUserInventory
        infoToLog += " hasSeenTour=" + configurations.isHasSeenTour
        infoToLog += " trialSession=" + SessionService.isTrialSession()
        infoToLog += " canSaveAgenda=" + configurations.isCanSaveAgenda
        infoToLog += " sessionOpen=" + SessionService.isSessionOpen()
        infoToLog += " cachedPictureDateSet=" + configurations.cachedPicturesDataSet
        infoToLog += " googleSession=" + configurations.isGoogleSession
        infoToLog += " userInventoryStatus=" + configurations.userInventoryStatus
        infoToLog += " loginFinished=" + SessionService.isLoginFinished()
        infoToLog += " geoSparkUser=" + configurations.geoSparkUser
        infoToLog += " lastMissionUpdate=" + configurations.lastMissionUpdate
        infoToLog += " lastMissionScheduleUpdate=" + configurations.lastMissionScheduleUpdate
        infoToLog += " lastCustomerUploadUpdate=" + configurations.lastCustomerUploadUpdate
        infoToLog += " lastUserCustomerUpdate=" + configurations.lastUserCustomerUpdate
        infoToLog += " preferredVisitDataSet=" + configurations.preferredVisitDataSet
        infoToLog += " canEditCustomerLocation=" + configurations.isCanEditCustomerLocation
        infoToLog += " calendarIntegrationEnabled=" + configurations.isCalendarIntegrationEnabled
        infoToLog += " lastDbVersion=" + configurations.lastDbVersion
        infoToLog += " uncompletedMissionResponse=" + configurations.uncompletedMissionResponse
        infoToLog += " productPercentageGoal=" + configurations.productPercentageGoal
        infoToLog += " customerPictureRecommendationDisplayed=" + configurations.isCustomerPictureRecommendationDisplayed
        infoToLog += " isInventoryOpen=" + configurations.isInventoryOpen
        infoToLog += " printerType=" + configurations.printerType
        infoToLog += " workStartTime=" + configurations.workStartTime
        infoToLog += " workEndTime=" + configurations.workEndTime
        infoToLog += " workDays=" + configurations.workDays
        infoToLog += " visitDuration=" + configurations.visitDuration
        infoToLog += " userCanChangeProspects=" + configurations.isUserCanChangeProspects
        infoToLog += " canCaptureSalesOrderOnlyDuringVisit=" + configurations.isCanCaptureSalesOrderOnlyDuringVisit
        infoToLog += " deviceName=" + HandyApplication.getDeviceModel()
        infoToLog += " deliveryQuotePrintTotals=" + configurations.isDeliveryQuotePrintTotals

        LogService.log(infoToLog, "Util", "logUserConfigurations()", LogLevel.INFO, "LOGS")
    }

    /**
     * Levenshtein edit distance computed with two rolling rows, so it takes time proportional to
     * the product of the lengths and memory proportional to the first length. Comparison is
     * case-sensitive: "kitten" and "sitting" are 3 edits apart and return true, while "abc" and
     * "abcdefghij" are 7 apart and return false.
     */
    fun areStringsSimilarEnough(firstString: CharSequence, secondString: CharSequence): Boolean {
        val firstLength = firstString.length
        val secondLength = secondString.length

        // Row for the previous character of secondString; it starts as 0..firstLength, the cost of
        // deleting the first i characters of firstString.
        var previousRow = Array(firstLength + 1) { it }
        var currentRow = Array(firstLength + 1) { 0 }

        for (j in 1..secondLength) {
            // Column 0 holds j, the cost of building the first j characters of secondString from
            // nothing.
            currentRow[0] = j

            for (i in 1..firstLength) {
                val substitutionCost = if (firstString[i - 1] == secondString[j - 1]) 0 else 1

                // The cell is the cheapest of three moves: one more insertion or deletion from the
                // cell above or to the left, or a match or substitution from the diagonal.
                val left = previousRow[i] + 1
                val up = currentRow[i - 1] + 1
                val diag = previousRow[i - 1] + substitutionCost

                currentRow[i] = minOf(left, up, diag)
            }

            // Swapping instead of allocating reuses both arrays; after the loop previousRow holds
            // the last computed row, and if secondString has no characters the loop never runs and
            // the distance is firstLength.
            val temp = previousRow
            previousRow = currentRow
            currentRow = temp
        }

        return previousRow[firstLength] <= LENVENSHTEIN_MAX_DISTANCE
    }

    /**
     * Converts a number of dp units to its equivalent in pixels on the display, used to align UI elements on different screen densities (eg. drawing markers on google maps)
     *
     * @param dp A number in dp units that you want to transform to px (pixels)
     * @return Number of px (pixels) equivalent to the amount of dp units that the function received, on the current screen
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = HandyApplication.appContext.resources.displayMetrics

        // Scales by the density bucket dpi over the 160 dpi baseline and rounds to the
        // nearest pixel. With a densityDpi of 320, 10 dp gives 20 px.
        return (dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
    }

    /**
     * Transforms a SVG drawable to a bitmap that you can use on your custom markers on GoogleMaps or any other map
     *
     * @param vectorResourceId - Resource ID from the vector drawable
     * @return A BitmapDescriptor representation of the vector drawable that you passed
     */
    fun bitmapDescriptorFromSVG(vectorResourceId: Int): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(HandyApplication.appContext, vectorResourceId)

        // Bounds set to the drawable's intrinsic size make it fill the bitmap exactly when drawn.
        vectorDrawable?.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)

        // ARGB_8888 keeps the alpha channel, so transparent parts of the vector stay transparent
        // around the map marker.
        val bitmap = Bitmap.createBitmap(vectorDrawable?.intrinsicWidth ?: 0, vectorDrawable?.intrinsicHeight
                ?: 0, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        vectorDrawable?.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Añade los diacríticos opcionales para busquedas, esto porque cuando se busca en SQLite se busca con el valor exacto
     *  sin normalizar los acentos. Each vowel of the lowercased text is replaced by a bracketed class with its accented
     *  variants, and '*' and '?' are wrapped in brackets so they match literally.
     */
    fun addTildeOptionsForSearch(searchText: String): String {
        // Lowercasing first lets the vowel classes catch uppercase input, so the returned pattern
        // is always lowercase. For example "José?" becomes "j[oóòöôõ]s[eéèëê][?]". Each vowel
        // class matches any one of the listed characters in a GLOB-style pattern.
        val localizedText = searchText.lowercase(Locale.getDefault())

        return localizedText
            .replace("[aáàäâã]".toRegex(), "\\[aáàäâã\\]")
            .replace("[eéèëê]".toRegex(), "\\[eéèëê\\]")
            .replace("[iíìî]".toRegex(), "\\[iíìî\\]")
            .replace("[oóòöôõ]".toRegex(), "\\[oóòöôõ\\]")
            .replace("[uúùüû]".toRegex(), "\\[uúùüû\\]")
            .replace("*", "[*]")
            .replace("?", "[?]")
    }

    fun isLegacyCompany(): Boolean {
        val currentConfigs = ConfigurationsManager.loadConfigurations()

        // The comparison is exact string equality on companyId, so only these three ids return
        // true.
        return currentConfigs.companyId == "460" || currentConfigs.companyId == "1740" || currentConfigs.companyId == "187"
    }

    fun navigateUsingCoordinates(activity: Activity, latitude: Double, longitude: Double) {
        // The start point is the literal text in saddr; the destination is "latitude,longitude"
        // from Kotlin's Double toString, which uses '.' whatever the locale, for example
        // "1.5,-2.25".
        val uri = "http://maps.google.com/maps?saddr=Mi+Ubicacion&daddr=$latitude,$longitude"

        openLink(activity, uri)
    }

    fun navigateUsingAddress(activity: Activity, customerAddress: String) {
        // Uri.encode escapes spaces and reserved characters, so "A & B" is sent as "A%20%26%20B".
        val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(customerAddress)

        openLink(activity, uri)
    }

    /**
     * A call with only activity and uriString, or with playStoreLink added, resolves to this
     * overload, since Kotlin prefers the candidate with fewer omitted default arguments.
     */
    fun openLink(activity: Activity, uriString: String, playStoreLink: String? = null) {
        val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI; in
        // that case an alert is shown instead of starting an activity.
        if (openLinkIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(openLinkIntent)
        } else {
            if (playStoreLink != null) {
                // The store button calls openLink again with the store link and no fallback, so if
                // that link cannot be opened either, only the plain alert appears.
                NotificationService.alert(activity.getString(R.string.error_launching_intent_view_dialog_title),
                    activity.getString(R.string.no_activity_to_handle_action_view_intent),
                    activity,
                    activity.getString(R.string.go_to_play_store),
                    { _, _ ->
                        openLink(activity, playStoreLink)
                    },
                    activity.getString(android.R.string.cancel),
                    null)

            } else {
                NotificationService.alert(activity.getString(R.string.error_launching_intent_view_dialog_title),
                    activity.getString(R.string.no_activity_to_handle_action_view_intent),
                    activity,
                    null)
            }
        }
    }

    /**
     * Same flow as the overload above, plus callbacks: successListener fires right after
     * startActivity returns, not after the other app finishes.
     */
    fun openLink(activity: Activity, uriString: String, playStoreLink: String? = null, successListener: (() -> Unit)? = null, errorListener: (() -> Unit)? = null) {
        val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))

        if (openLinkIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(openLinkIntent)
            successListener?.invoke()
        } else {
            if (playStoreLink != null) {
                // errorListener runs only when the user cancels; choosing the store button does
                // not call it.
                NotificationService.alert(activity.getString(R.string.error_launching_intent_view_dialog_title),
                    activity.getString(R.string.no_activity_to_handle_action_view_intent),
                    activity,
                    activity.getString(R.string.go_to_play_store),
                    { _, _ ->
                        openLink(activity, playStoreLink)
                    },
                    activity.getString(android.R.string.cancel),
                    { _, _ ->
                        errorListener?.invoke()
                    })

            } else {
                // The trailing lambda passes errorListener to the alert as its button callback, so
                // it runs when the user dismisses that alert with its button.
                NotificationService.alert(activity.getString(R.string.error_launching_intent_view_dialog_title),
                    activity.getString(R.string.no_activity_to_handle_action_view_intent),
                    activity) { _, _ ->
                    errorListener?.invoke()
                }
            }
        }
    }

    fun isValidDate(dateStr: String): Boolean {
        // Checks the shape only: day 1 to 31 and month 1 to 12, each with an optional leading
        // zero, then a four-digit year, separated by slashes; a 13th month or dashes as separators
        // fail.
        val regex = Regex("^(0?[1-9]|[12][0-9]|3[01])/(0?[1-9]|1[0-2])/\\d{4}$")

        return regex.matches(dateStr)
    }

    fun formatBalance(balance: Double): String {
        // Whole values get exactly two decimals, so 5.0 gives "5.00"; others are printed with six
        // decimals and trailing zeros trimmed, so 2.5 gives "2.5" and 0.1234567 gives "0.123457".
        // Both branches use the default locale's decimal separator.
        return if (balance == balance.toLong().toDouble()) {
            // Show only 2 decimals
            "%.2f".format(balance)
        } else {
            // Show up to 6 decimals, removing trailing zeros
            "%.6f".format(balance).trimEnd('0').trimEnd('.')
        }
    }

    /** Checks if the company is in the RemoteConfig list of BAT company ids */
    fun isBatCompany(companyId: String): Boolean {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Expects a JSON object with an "ids" array under the "bat_company_ids" remote config key;
        // a missing or malformed value throws inside the try and ends in false.
        val json = firebaseRemoteConfig.getString("bat_company_ids")
        try {
            val jsonObject = JSONObject(json)
            val jsonArray = jsonObject.getJSONArray("ids")
            var companyIds = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                // Each entry is read as an int and turned back into a string, so companyId must be
                // the plain decimal form to match; a leading zero or surrounding spaces would not
                // match.
                val id = jsonArray.getInt(i)
                companyIds.add(id.toString())
            }

            return companyIds.contains(companyId)
        } catch (ex: Exception) {
            LogService.log("Error getting company ids for BAT remote config ", LogLevel.ERROR, LogCategory.Misc, ex)
            return false
        }
    }

    /**
     * Returns epoch milliseconds for today at the configured presale finish time, falling back to
     * 23:59 when the setting is absent. Only the first two colon-separated parts are used, so
     * "18:30:15" means 18:30. A bad hour or minute is replaced on its own, so "xx:15" becomes
     * 23:15 and "18:yy" becomes 18:59.
     */
    fun parseDateForPresaleFinish(): Long {
        // Get the raw value from configurations
        val finishPresaleTime = ConfigurationsManager.loadConfigurations().finishPresaleTime ?: "23:59"

        // Try to split the time string
        val timeParts = finishPresaleTime.split(":")
        if (timeParts.size < 2) {
            // Use default values if format is invalid
            LogService.log(
                message = "Invalid finishPresaleTime format: $finishPresaleTime. Using default 23:59",
                logLevel = LogLevel.ERROR,
                logCategory = LogCategory.Misc
            )

            // Too few parts means the text cannot be split into hours and minutes, so the whole
            // default is used.
            return parseTimeString("23:59")
        }

        // Parse hours and minutes with error handling
        val hours = try {
            timeParts[0].toInt()
        } catch (e: NumberFormatException) {
            LogService.log(
                message = "Invalid hour in finishPresaleTime: ${timeParts[0]}. Using default 23",
                logLevel = LogLevel.ERROR,
                logCategory = LogCategory.Misc
            )

            23
        }

        val minutes = try {
            timeParts[1].toInt()
        } catch (e: NumberFormatException) {
            LogService.log(
                message = "Invalid minute in finishPresaleTime: ${timeParts[1]}. Using default 59",
                logLevel = LogLevel.ERROR,
                logCategory = LogCategory.Misc
            )

            59
        }

        // Rebuilds the text from the parsed numbers, so "07:05" becomes "7:5", which
        // parseTimeString reads back as 7 and 5.
        return parseTimeString("$hours:$minutes")
    }

    /**
     * Called only with "h:m" text built in parseDateForPresaleFinish, so both toInt calls get
     * digits.
     */
    private fun parseTimeString(timeString: String): Long {
        val parts = timeString.split(":")
        val hours = parts[0].toInt()
        val minutes = parts[1].toInt()

        // A Calendar in the company's time zone makes "today" the company's date rather than the
        // device's; TimeZone.getTimeZone returns GMT for an id it does not recognize.
        val prensentDate = Calendar.getInstance(TimeZone.getTimeZone(ConfigurationsManager.loadConfigurations().companyTimezone))
            .apply {
                set(Calendar.HOUR_OF_DAY, hours)
                set(Calendar.MINUTE, minutes)
            }

        return prensentDate.timeInMillis
    }
}
