package com.valnetia.sdk.api

import com.evvidor.handy.HandyApplication
import com.valnetia.sdk.RoamTrackingMode
import com.valnetia.sdk.offline.db.OfflineTripDatabase
import com.valnetia.sdk.resetSdkSingletons
import com.valnetia.sdk.tracking.LocationManager2
import com.valnetia.sdk.trips_v2.RoamTrip
import com.valnetia.sdk.trips_v2.callback.RoamTripCallback
import com.valnetia.sdk.trips_v2.models.Error
import com.valnetia.sdk.trips_v2.models.RoamTripResponse
import com.valnetia.sdk.trips_v2.models.TripDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** How the trips server's answers reach the caller once the SDK has stored them on the device. */
@RunWith(RobolectricTestRunner::class)
class TripCallbacksTest {
    private val app = RuntimeEnvironment.getApplication() as HandyApplication

    @Before
    fun startApp() {
        resetSdkSingletons()
        app.onCreate()
    }

    @After
    fun reset() = resetSdkSingletons()

    /** What the caller hears of a 201 answer whose trip has no user, which the device fails to store. */
    private fun heard(answer: (RoamTripCallback, Response<RoamTripResponse>) -> Unit): List<String> {
        val heard = mutableListOf<String>()
        val callback = object : RoamTripCallback {
            override fun onSuccess(response: RoamTripResponse) { heard += "success" }
            override fun onError(response: Error) { heard += "error" }
        }
        answer(callback, Response.success(201, RoamTripResponse(201, "trip_started", "", TripDetails().apply { setId("trip-1") })))
        return heard
    }

    @Test
    fun aTripTheDeviceFailsToStoreIsReportedOnlyAsAnError() {
        val client = RoamApiClient.getInstance(app)
        val db = OfflineTripDatabase.getInstance(app)
        val trip = RoamTrip.Builder().build()
        assertEquals(listOf("error"), heard { callback, response ->
            TripModeCallback(client, callback, db, LocationManager2(app), RoamTrackingMode.TrackingCommand.START, trip).onResponse(null, response)
        })
        assertEquals(listOf("error"), heard { callback, response ->
            TripStatusCallback(client, callback, db, trip, "user-1").onResponse(null, response)
        })
    }
}
