package com.evvidor.handy.util

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.TestSession
import com.google.firebase.iid.FirebaseInstanceId
import com.valnetia.sdk.LoopbackBroker
import com.valnetia.sdk.Roam
import com.valnetia.sdk.offline.db.LocationDatabase
import com.valnetia.sdk.resetSdkSingletons
import com.valnetia.sdk.service.RoamLocationService
import com.valnetia.sdk.storage.PreferenceStore
import handybackend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/**
 * The location SDK as the app drives it (HandyApplication start, GeoSparkManager), against the backend stand-in and a
 * loopback MQTT broker, for the seed's salesman, whose location user ("geo-11") the login stored, and for a user
 * who has none yet.
 */
@RunWith(RobolectricTestRunner::class)
class GeoSparkManagerTest {
    private val app = RuntimeEnvironment.getApplication() as HandyApplication
    private val sdk get() = PreferenceStore.getInstance(app)
    private lateinit var backend: Backend
    private lateinit var broker: LoopbackBroker

    @Before
    fun startApp() {
        resetSdkSingletons()
        app.onCreate()
        backend = TestSession.startBackend()
        broker = LoopbackBroker().start()
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply {
            username = "vendedor@handy.test"; password = "handy123"; userId = 11L; companyId = "1"
            geoSparkUser = "geo-11"; isGeoSparkEnabled = true; isBreadcrumbsEnabled = true; isHighAccuracyLocationService = true
        })
    }

    @After
    fun stop() {
        resetSdkSingletons()
        broker.stop()
        TestSession.stop(backend)
    }

    /** The app's SDK start, then the SDK's hosts moved from the settings' fixed ports to this test's stand-ins. */
    private fun initialize() {
        GeoSparkManager.initializeGeoSpark(app)
        assertEquals(app.getString(R.string.roam_base_url), sdk.baseUrl)
        assertEquals(app.getString(R.string.roam_iot_endpoint), sdk.iotEndpoint)
        sdk.setBaseUrl(backend.url() + "/")
        sdk.setIotEndpoint(broker.endpoint)
    }

    /** Tracking on by the company's configuration; the service the SDK starts is created as the system would. */
    private fun startTracking(): ServiceController<RoamLocationService> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        GeoSparkManager.setupGeoSpark()
        var started: Intent? = null
        TestSession.waitUntil("the location service", 10_000) {
            started = started ?: shadowOf(app).nextStartedService?.takeIf { it.component?.className == RoamLocationService::class.java.name }
            started != null
        }
        assertTrue(Roam.isLocationTracking())
        // the user's MQTT session is up once it asks for its account shadow
        TestSession.waitUntil("the shadow request", 30_000) { broker.messages.any { it.first.endsWith("/shadow/get") } }
        return Robolectric.buildService(RoamLocationService::class.java, started).create()
    }

    private fun feed(latitude: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = -99.13; accuracy = 5f; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        ShadowLooper.idleMainLooper()
    }

    private fun published(userId: String) = broker.messages.filter { it.first.endsWith("/$userId") }
        .map { JSONObject(it.second).getJSONObject("location").getDouble("latitude") }

    /**
     * The seed's supervisor has tracking on and no location user: the login sync creates one for the install's push
     * token, saves its id to the backend and starts tracking with it.
     */
    @Test
    fun loginSyncCreatesTheMissingUserAndStartsTracking() {
        initialize()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // as the login screen stores the login reply's empty id
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { geoSparkUser = "" })
        TestSession.logIn(backend, "supervisor@handy.test", "super456")

        TestSession.waitUntil("tracking", 10_000) { Roam.isLocationTracking() }
        val created = ConfigurationsManager.loadConfigurations().geoSparkUser
        assertEquals(created, sdk.userId)
        assertEquals(FirebaseInstanceId.getInstance().token, backend.store().find("sdkUsers", "user_id", created).get("device_token").asString)
        TestSession.waitUntil("the saved id") { backend.store().user("supervisor@handy.test").get("geoSparkId").asString == created }
    }

    /** The broker is down at the first connection and answers later: the session is set up on the reconnect. */
    @Test
    fun aFirstConnectionThatFailsIsSetUpOnTheReconnect() {
        initialize()
        val port = broker.endpoint.substringAfterLast(':').toInt()
        broker.stop()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        GeoSparkManager.setupGeoSpark()
        TestSession.waitUntil("tracking", 10_000) { Roam.isLocationTracking() }

        broker = LoopbackBroker().start(port)
        TestSession.waitUntil("the shadow request", 30_000) { broker.messages.any { it.first.endsWith("/shadow/get") } }
    }

    @Test
    fun trackingOnKeepsFixesOfflineAndPublishesThemOnline() {
        initialize()
        startTracking()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo

        connectivity.setActiveNetworkInfo(null)
        feed(19.43)
        val kept = LocationDatabase.getInstance(app).locations
        assertEquals(listOf(19.43), kept.map { it.getJSONObject("location").getDouble("latitude") })
        assertEquals("geo-11", kept[0].getString("user_id"))

        connectivity.setActiveNetworkInfo(online)
        feed(19.44)
        TestSession.waitUntil("published fixes", 10_000) { published("geo-11").sorted() == listOf(19.43, 19.44) }
        TestSession.waitUntil("kept fixes sent", 30_000) { LocationDatabase.getInstance(app).locations.isEmpty() }
    }

    @Test
    fun trackingOffStopsTheLocationService() {
        initialize()
        val service = startTracking()

        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { isBreadcrumbsEnabled = false })
        GeoSparkManager.setupGeoSpark()

        assertFalse(Roam.isLocationTracking())
        assertEquals(RoamLocationService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        feed(19.45)
        assertTrue(LocationDatabase.getInstance(app).locations.isEmpty())
        assertEquals(0L, sdk.lastLocation.time)
    }

    @Test
    fun batteryOptimizationAnswersFromThePowerManager() {
        shadowOf(app).clearNextStartedActivities()
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        power.setIgnoringBatteryOptimizations(app.packageName, false)
        assertFalse(Roam.isBatteryOptimizationEnabled())
        GeoSparkManager.getBatteryOptimization()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)

        power.setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(Roam.isBatteryOptimizationEnabled())
        GeoSparkManager.getBatteryOptimization()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(Roam.isLocationTracking())
    }
}
