package com.valnetia.sdk

import android.Manifest
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import com.evvidor.handy.HandyApplication
import com.valnetia.sdk.models.ActivityUtils
import com.valnetia.sdk.offline.db.OfflineTripDatabase
import com.valnetia.sdk.service.RoamLocationService
import com.valnetia.sdk.storage.PreferenceStore
import com.valnetia.sdk.tracking.LocationManager2
import com.valnetia.sdk.trips_v2.RoamTrip
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback
import com.valnetia.sdk.trips_v2.models.Error
import com.valnetia.sdk.trips_v2.models.RoamTripResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What tracking rests on: trips kept on the device, and the accuracy and stationary filters of the location service. */
@RunWith(RobolectricTestRunner::class)
class OfflineTrackingRulesTest {
    private val app = RuntimeEnvironment.getApplication() as HandyApplication
    private val settings get() = PreferenceStore.getInstance(app)
    private val gps get() = shadowOf(app.getSystemService(LocationManager::class.java))

    @Before
    fun startApp() {
        resetSdkSingletons()
        app.onCreate()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps.setLocationEnabled(true)
    }

    @After
    fun reset() = resetSdkSingletons()

    private fun fix(latitude: Double, accuracy: Float = 5f, speed: Float = 0f, ageMillis: Long = 0) =
        Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = -99.13; this.accuracy = accuracy; this.speed = speed
            time = System.currentTimeMillis() - ageMillis
        }

    private fun feed(location: Location) {
        gps.simulateLocation(location)
        ShadowLooper.idleMainLooper()
    }

    /** A trip command: its location request starts after half a second and takes the next fix. */
    private fun trip(fixForCommand: Location? = null, call: (RoamTripCallback) -> Unit): RoamTripResponse {
        var result: RoamTripResponse? = null
        call(object : RoamTripCallback {
            override fun onSuccess(response: RoamTripResponse) { result = response }
            override fun onError(response: Error) = throw AssertionError(response.errorMessage)
        })
        if (fixForCommand != null) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            feed(fixForCommand)
        }
        return result!!
    }

    @Test
    fun localTripKeepsItsRouteFromStartToEnd() {
        val id = trip { Roam.createTrip(RoamTrip.Builder().setIsLocal(true).build(), it) }.tripDetails.tripId
        trip(fix(19.40)) { Roam.startTrip(id, it) }
        LocationManager2(app).processLocation(fix(19.41, speed = 3f), ActivityUtils.ActivityType.MOVING, 0f)
        trip(fix(19.42)) { Roam.endTrip(id, false, it) }
        LocationManager2(app).processLocation(fix(19.50), ActivityUtils.ActivityType.MOVING, 0f)

        val summary = trip { Roam.getTripSummary(id, it) }.tripDetails
        assertEquals("ended", summary.tripState)
        assertEquals(3, summary.routes.size)
        assertEquals(fix(19.40).distanceTo(fix(19.42)).toDouble(), summary.totalDistance, 1.0)
        assertEquals(fix(19.40).distanceTo(fix(19.41)).toDouble(), summary.routes[1].distance, 1.0)
        assertEquals(3.0, summary.routes[1].speed, 1e-6)
        assertEquals(listOf("created", "started", "ended"), summary.events.map { it.eventType.substringAfterLast(':') })
    }

    @Test
    fun withTheAccuracyEngineOnAStaleOrInaccurateFixIsHeldBackOnce() {
        Roam.enableAccuracyEngine(20)
        Robolectric.buildService(RoamLocationService::class.java).create()

        feed(fix(19.40, accuracy = 10f))
        assertEquals(19.40, settings.lastLocation.latitude, 1e-9)
        feed(fix(19.41, accuracy = 50f))
        assertEquals(19.40, settings.lastLocation.latitude, 1e-9)
        feed(fix(19.42, accuracy = 50f))
        assertEquals(19.42, settings.lastLocation.latitude, 1e-9)
        feed(fix(19.43, ageMillis = 20_000))
        assertEquals(19.42, settings.lastLocation.latitude, 1e-9)
    }

    @Test
    fun standingStillSchedulesAStopAndStillnessPausesUpdatesUntilMovingAgain() {
        Robolectric.buildService(RoamLocationService::class.java).create()

        feed(fix(19.40))
        assertTrue(settings.isPendingStop)
        feed(fix(19.41, speed = 10f))
        assertEquals(19.40, settings.lastLocation.latitude, 1e-9)
        feed(fix(19.42, speed = 10f))
        assertFalse(settings.isPendingStop)

        app.sendBroadcast(Intent("com.valnetia.android.ACTIVITY").setPackage(app.packageName).putExtra("STILL", 100))
        ShadowLooper.idleMainLooper()
        feed(fix(19.43, speed = 10f))
        assertTrue(settings.isStationary)
        assertEquals(19.42, settings.lastLocation.latitude, 1e-9)

        app.sendBroadcast(Intent("com.valnetia.android.ACTIVITY").setPackage(app.packageName).putExtra("STILL", 10).putExtra("MOVING", 90))
        ShadowLooper.idleMainLooper()
        feed(fix(19.44))
        assertFalse(settings.isStationary)
        assertEquals(19.44, settings.lastLocation.latitude, 1e-9)
    }

    @Test
    fun eachPermissionCheckAnswersForItsOwnPermission() {
        assertFalse(Roam.checkBackgroundLocationPermission()!!)
        assertFalse(Roam.checkActivityPermission()!!)
        assertFalse(Roam.checkPostNotificationPermission()!!)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(Roam.checkBackgroundLocationPermission()!!)
        assertTrue(Roam.checkActivityPermission()!!)
        assertTrue(Roam.checkPostNotificationPermission()!!)
    }

    @Test
    fun aTripDatabaseInstalledAtVersion6StillKeepsLocalTripsAfterTheUpgrade() {
        OfflineTripDatabase.getInstance(app).close()
        app.deleteDatabase("offlineTrip")
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("offlineTrip"), null).apply {
            execSQL("CREATE TABLE local_trip ( _id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT NOT NULL, user_id TEXT , is_started TEXT NOT NULL, is_ended TEXT NOT NULL, is_deleted TEXT NOT NULL, is_paused TEXT NOT NULL, created_at TEXT NOT NULL, updated_at TEXT NOT NULL, distance_covered TEXT NOT NULL, duration TEXT NOT NULL, location_id TEXT, trip_started_at TEXT, trip_ended_at TEXT, trip_status TEXT, sync TEXT, metadata TEXT, locationCount TEXT, total_elevation TEXT, last_elevation_altitude TEXT )")
            execSQL("CREATE TABLE route_location ( _id INTEGER PRIMARY KEY AUTOINCREMENT, activity TEXT NOT NULL, altitude TEXT NOT NULL, location_id TEXT NOT NULL, trip_id TEXT NOT NULL, recorded_at TEXT NOT NULL, lat TEXT NOT NULL, lng TEXT NOT NULL, accuracy TEXT, elevation TEXT, distance TEXT, route_duration TEXT )")
            version = 6
            close()
        }

        val id = trip { Roam.createTrip(RoamTrip.Builder().setIsLocal(true).build(), it) }.tripDetails.tripId
        trip(fix(19.40)) { Roam.startTrip(id, it) }

        val summary = trip { Roam.getTripSummary(id, it) }.tripDetails
        assertEquals("started", summary.tripState)
        assertEquals(1, summary.routes.size)
    }
}
