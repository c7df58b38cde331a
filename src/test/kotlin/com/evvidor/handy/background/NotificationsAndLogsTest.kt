package com.evvidor.handy.background

import android.app.Notification
import android.app.NotificationManager
import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.DatabaseUtils
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Parcel
import android.provider.Settings
import android.widget.AutoCompleteTextView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.GeofenceTransitionIntentService
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.CustomerListActivity
import com.evvidor.handy.databinding.ActivityCustomersBinding
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.SauronLog
import com.evvidor.handy.location.GeofenceBroadcastReceiver
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.mission.MissionTestSupport
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.util.SauronListener
import com.evvidor.handy.util.suggestionprovider.CustomerSuggestionProvider
import com.google.android.gms.location.Geofence
import handybackend.LogHost
import im.crisp.client.external.Crisp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSearchManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Background jobs against the stand-ins: GPS events, the geofence check-out notification, the chat data
 * sent after login, the recent-search suggestions and the log lines / activity log.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsAndLogsTest : SessionTest(null) {

    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        Crisp.resetChatSession(app)
        TestSession.logIn(backend)
    }

    @After fun tearDown() {
        LogService::class.java.getDeclaredField("logger").apply { isAccessible = true }.set(LogService, null)
    }

    @Test fun gpsTurnedOffIsRecordedOnce() {
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        repeat(2) { app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION)) }
        ShadowLooper.idleMainLooper()

        val db = DbManager.getInstance().writableDb
        assertEquals(1, DatabaseUtils.queryNumEntries(db, UserEvent.TABLE_NAME, "type = ?", arrayOf(UserEvent.gpsTurnedOff)))
    }

    @Test fun geofenceExitDuringAVisitPostsTheCheckOutNotification() {
        // Checking in through the main menu asks Play Services' GeofencingClient for the visit geofence; under
        // Robolectric the API is missing, so the refusal it logs is what shows the request was made.
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.4326; longitude = -99.1332 })
        Robolectric.buildActivity(MainMenuActivity::class.java, Intent(app, MainMenuActivity::class.java).putExtra("customer_id", 101L)).setup()
        TestSession.waitUntil("geofence requested") { ShadowLog.getLogs().any { it.msg?.contains("Could not create geofence status=") == true } }
        GeofenceBroadcastReceiver().onReceive(app, geofencingEvent(Geofence.GEOFENCE_TRANSITION_EXIT))

        val posted = checkOutNotifications().single()
        assertEquals(CheckOutActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        assertTrue(Visit.currentVisit().geofenceExit.time > 0)
    }

    @Test fun geofenceEnterPostsNothing() {
        TestSession.startVisit(101, 19.4326, -99.1332)
        Robolectric.buildIntentService(GeofenceTransitionIntentService::class.java,
            geofencingEvent(Geofence.GEOFENCE_TRANSITION_ENTER)).create().handleIntent()

        assertEquals(0, checkOutNotifications().size)
    }

    @Test fun loginSendsTheUserAndDeviceDataToTheChat() {
        val configurations = ConfigurationsManager.loadConfigurations()
        assertEquals(TestSession.SELLER, crispField("userEmail"))
        assertEquals(configurations.name, crispField("userNickname"))
        @Suppress("UNCHECKED_CAST") val session = crispField("sessionStrings") as Map<String, String>
        assertEquals(configurations.companyId, session["company"])
        assertEquals("ROLE_SALES", session["user_role"])
        assertEquals("false", session["has_visit_in_process"])
    }

    // Windows count as shown (suggestions are asked for in a shown window only) with the device's graphics.
    @Test @Config(shadows = [DeviceSearchManager::class]) @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun customerSearchFeedsTheSuggestionProvider() {
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        val search = ActivityCustomersBinding.bind(TestSession.contentOf(activity)).activityCustomersSearchView
        search.setQuery("Abarrotes", true)

        TestSession.waitUntil("saved suggestion") { suggestions(CustomerSuggestionProvider.AUTHORITY, "barro") == listOf("Abarrotes") }
        // Typed text offers the earlier search, and picking it searches it on this screen.
        search.setQuery("barro", false)
        TestSession.waitUntil("offered suggestion") {
            search.suggestionsAdapter?.cursor?.let { it.moveToFirst() && search.suggestionsAdapter.convertToString(it) == "Abarrotes" } == true
        }
        MissionTestSupport.views<AutoCompleteTextView>(search).single().onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("Abarrotes", search.query.toString())
    }

    @Test fun logLinesReachTheLogHost() {
        val host = LogHost.start(0)
        try {
            pointLogSenderAt(host.port())
            LogService.log("geocerca revisada", LogService.LogLevel.INFO, LogService.LogCategory.Geofence)

            TestSession.waitUntil("log line") {
                host.lines.any { it.contains("severity=INFO") && it.contains("category=Geofence") && it.contains("message=geocerca revisada") }
            }
        } finally {
            host.stop()
        }
    }

    @Test fun activityLogIsStoredAndSentWithTheNextSync() {
        SauronListener.logTracking("android-daily-recap")
        val db = DbManager.getInstance().writableDb
        assertEquals(1, DatabaseUtils.queryNumEntries(db, SauronLog.TABLE_NAME))

        TestSession.runSync("sync") { SessionService.synchronizeEverything(false, false, it) }
        TestSession.waitUntil("sync", 60_000) { DatabaseUtils.queryNumEntries(db, SauronLog.TABLE_NAME) == 0L }
        assertEquals(1, backend.store().where("sauronLogs", "action", "android-daily-recap").size)
    }

    /** The intent the geofencing client delivers: the transition and the triggering geofence, marshalled. */
    private fun geofencingEvent(transition: Int): Intent {
        val geofence = Geofence.Builder().setRequestId("HANDY-VISIT-GEOFENCE").setCircularRegion(19.4326, -99.1332, 1500f)
            .setTransitionTypes(transition).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
        val parcel = Parcel.obtain()
        (geofence as android.os.Parcelable).writeToParcel(parcel, 0)
        val bytes = parcel.marshall().also { parcel.recycle() }
        return Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
    }

    private fun checkOutNotifications(): List<Notification> {
        val title = app.getString(R.string.visit_geofence_transition_notification_title)
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.extras.getString(Notification.EXTRA_TITLE) == title }
    }

    private fun crispField(name: String): Any? = Crisp::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** What the search box's suggestion list asks the provider for while the user types. */
    private fun suggestions(authority: String, typed: String): List<String> {
        val uri = Uri.parse("content://$authority/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        app.contentResolver.query(uri, null, null, arrayOf(typed), null)!!.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)
            return List(cursor.count) { cursor.moveToPosition(it); cursor.getString(column) }
        }
    }

    /** The log port setting (R.integer.log_port) read through the app context, as TestSession does for S3. */
    private fun pointLogSenderAt(port: Int) {
        val base = HandyApplication.appContext
        val resources = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getInteger(id: Int): Int = if (id == R.integer.log_port) port else super.getInteger(id)
        }
        HandyApplication::class.java.getDeclaredField("appContext").apply { isAccessible = true }
            .set(null, object : ContextWrapper(base) { override fun getResources() = resources })
        LogService::class.java.getDeclaredField("logger").apply { isAccessible = true }.set(LogService, null)
    }
}

/** The device's search service: the searchable configuration of an app activity that takes ACTION_SEARCH. */
@Implements(SearchManager::class)
class DeviceSearchManager : ShadowSearchManager() {
    @Implementation
    override fun getSearchableInfo(componentName: ComponentName): SearchableInfo? {
        val app = RuntimeEnvironment.getApplication()
        val activity = app.packageManager.queryIntentActivities(Intent(Intent.ACTION_SEARCH).setPackage(app.packageName),
            PackageManager.GET_META_DATA).map { it.activityInfo }.firstOrNull { it.name == componentName.className } ?: return null
        return ReflectionHelpers.callStaticMethod(SearchableInfo::class.java, "getActivityMetaData", ClassParameter.from(Context::class.java, app),
            ClassParameter.from(ActivityInfo::class.java, activity), ClassParameter.from(Int::class.javaPrimitiveType, 0))
    }
}
