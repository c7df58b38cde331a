/*
 * Wraps the fused location and geofencing services behind one shared instance, offering a single
 * last-known fix, continuous tracking, and one exit geofence around a point. initialize must run
 * first, because it sets the lateinit client and the shared LocationCallback. Each tracking call
 * queues a RadarLocationRequest. The callback pushes each fix through sendLocation to every queued
 * request, and didTimeout or stopLocationTracking drain the queue. Geofences are added and removed
 * through one lazily built broadcast PendingIntent, so removal targets exactly what was registered
 * with it.
 */
package com.evvidor.handy.handyradar

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.location.GeofenceBroadcastReceiver
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.location.RadarLocationRequest
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Util
import java.util.ConcurrentModificationException

/**
 * The constructor is public, but the location callback always forwards to
 * sharedInstance.sendLocation, so queued requests only receive fixes when they live on the shared
 * instance.
 */
class HandyRadarApi {
    /**
     * Both lateinit fields are set only by initialize; calling trackOnce, stopLocationTracking or
     * didTimeout beforehand throws UninitializedPropertyAccessException.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var requestLocationListener: LocationCallback
    /**
     * Requests are added by setupStartTackingLocation and removed by didTimeout or cleared by
     * stopLocationTracking; sendLocation stops their timers but keeps them queued.
     */
    private var locationRequests = ArrayList<RadarLocationRequest>()

    /**
     * Built once on first geofence add or remove, so both operations use the identical
     * PendingIntent.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(HandyApplication.appContext, GeofenceBroadcastReceiver::class.java)

        // On Android 12 and above the intent is marked FLAG_MUTABLE in addition to FLAG_UPDATE_CURRENT
        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Request code 0 with the same explicit intent makes repeated lookups resolve to one
        // PendingIntent.
        PendingIntent.getBroadcast(HandyApplication.appContext, 0, intent, flag)
    }

    /**
     * The holder is initialized on first access to sharedInstance, so the single instance is
     * created lazily.
     */
    private object RadarHolder { val INSTANCE = HandyRadarApi() }

    companion object {
        internal val TAG = HandyRadarApi::class.java.simpleName
        private const val LOCATION_UPDATE_INTERVAL: Long = 10000 //In milliseconds
        /**
         * 10000 / 2 gives 5000 ms, the shortest gap at which updates are accepted.
         */
        private const val LOCATION_UPDATE_FASTEST_INTERVAL = LOCATION_UPDATE_INTERVAL / 2 //In milliseconds
        /**
         * A fix is delivered only after the device moves at least 25 meters.
         */
        private const val SMALLEST_UPDATE_DISPLACEMENT_IN_METERS = 25f //In meters

        /** Visit geofence id and radius */
        private const val VISIT_GEOFENCE_ID = "HANDY-VISIT-GEOFENCE"
        /**
         * Radius in meters around the visit point.
         */
        private const val VISIT_GEOFENCE_RADIUS = 1500f
        /**
         * 12*60*60*1000 = 43,200,000 ms (12 hours); the Int product fits before widening to Long.
         */
        private const val GEOFENCE_EXPIRATION_TIME: Long = 12*60*60*1000

        val sharedInstance: HandyRadarApi
            get() = RadarHolder.INSTANCE
    }

    /**
     * The client comes from the given context, while requestLocation and the geofencing calls use
     * HandyApplication.appContext instead.
     */
    fun initialize(context: Context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        // This is the callback that will keep track of the locations that were returned after
        // requesting them
        requestLocationListener = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                // Only the first location of each batch is used; any further locations in the same
                // result are ignored.
                sharedInstance.sendLocation(locationResult.locations[0])
            }
        }
    }

    /**
     * Checks run in order: permission, then Wi-Fi sharing, then the cached last location. No fresh
     * fix is requested here.
     */
    fun trackOnce(callback: HandyRadarCallback) {
        val locationPermissionAvailable = hasLocationPermission()

        if (!locationPermissionAvailable) {
            callback.onCallback(HandyRadar.RadarStatus.ERROR_PERMISSIONS, null)
        } else if(Util.isSharingWiFi()) {
            LogService.log(TAG, "Error getting location tethering enabled", LogService.LogLevel.INFO, LogService.LogCategory.Location)
            callback.onCallback(HandyRadar.RadarStatus.ERROR_TETHERING, null)
        } else {
            //get last known location
            fusedLocationClient.lastLocation
                    .addOnSuccessListener { location ->
                        if (location == null) {
                            // A null last location is reported as ERROR_GPS_IS_OFF, and null is
                            // what the callback receives.
                            callback.onCallback(HandyRadar.RadarStatus.ERROR_GPS_IS_OFF, location)
                        } else {
                            callback.onCallback(HandyRadar.RadarStatus.SUCCESS, location)
                        }
                    }
                    .addOnFailureListener {
                        // A failed lookup is treated the same as a missing location.
                        callback.onCallback(HandyRadar.RadarStatus.ERROR_GPS_IS_OFF, null)
                    }
        }
    }

    /**
     * Wi-Fi sharing is only logged here; unlike trackOnce, tracking still starts.
     */
    fun startLocationTracking(callback: HandyRadarCallback) {
        if(Util.isSharingWiFi()) {
            LogService.log(TAG, "Error getting location tethering enabled", LogService.LogLevel.INFO, LogService.LogCategory.Location)
        }

        setupStartTackingLocation(callback)
    }

    /**
     * Queued callbacks receive no final status; they simply stop hearing from the tracker.
     */
    fun stopLocationTracking() {
        fusedLocationClient.removeLocationUpdates(requestLocationListener)

        //Stop all location timers
        for(single in locationRequests) {
            single.stopTimer()
        }
        locationRequests.clear()
    }


     /**
      * With no location given, a fix is fetched through trackOnce first. Any non-success status is
      * passed through to the callback with a null location, and no geofence is added.
      */
     fun addVisitGeofence(callback: HandyRadarCallback, location: Location?) {
         if(location == null) {
             trackOnce(object : HandyRadarCallback {
                 override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                     if (location != null && status == HandyRadar.RadarStatus.SUCCESS) {
                         setupVisitGeofence(callback, location)
                     } else {
                         callback.onCallback(status, null)
                         LogService.log(TAG, "Error creating geofence location is $location and status is $status", LogService.LogLevel.INFO, LogService.LogCategory.Geofence)
                     }
                 }
             })
         } else {
             setupVisitGeofence(callback, location)
         }
    }

    fun removeVisitGeofences(resultCallback: ResultCallback<Status>) {
        val geofencingClient = LocationServices.getGeofencingClient(HandyApplication.appContext)

        // Remove geofences.
        geofencingClient?.removeGeofences(geofencePendingIntent)?.run {
            // A successful removal reports RESULT_SUCCESS; a failed removal reports
            // RESULT_INTERNAL_ERROR.
            this.addOnSuccessListener {
                // Geofences removed.
                resultCallback.onResult(Status.RESULT_SUCCESS)
            }
            this.addOnFailureListener {
                // Failed to remove geofences.
                LogService.log(TAG, "Error removing geofence", LogService.LogLevel.INFO, LogService.LogCategory.Geofence)
                resultCallback.onResult(Status.RESULT_INTERNAL_ERROR)
            }
        }
    }

    /**
     * A null callback is tolerated only when permission is missing; otherwise callback!! throws
     * NullPointerException.
     */
    private fun setupStartTackingLocation(callback: HandyRadarCallback?) {
        // Start tracking
        if (!hasLocationPermission()) {
            callback?.onCallback(HandyRadar.RadarStatus.ERROR_PERMISSIONS, null)
        } else {
            val locationRequest = RadarLocationRequest(LOCATION_UPDATE_INTERVAL, callback!!)
            locationRequests.add(locationRequest)
            // Every call registers the same shared listener again with identical request settings.
            requestLocation()
        }
    }

    /**
     * Reports a timeout to this request only. The request is then dropped, and updates stop once
     * no request remains.
     */
    fun didTimeout(locationRequest: RadarLocationRequest) {
        locationRequest.stopTimer()
        locationRequest.callback.onCallback(HandyRadar.RadarStatus.ERROR_LOCATION_TIMEOUT, null)

        // The shared listener is removed only once no request is left, so location updates keep
        // coming for every other pending request.
        locationRequests.remove(locationRequest)
        if (locationRequests.isEmpty()) {
            fusedLocationClient.removeLocationUpdates(requestLocationListener)
        }
    }

    /**
     * Builds a high-accuracy request using the 10 s interval, 5 s fastest interval and 25 m
     * displacement.
     */
    private fun requestLocation() {
        // Create the location request to start receiving updates
        val locationRequest = LocationRequest()
        locationRequest.interval = LOCATION_UPDATE_INTERVAL
        locationRequest.fastestInterval = LOCATION_UPDATE_FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.smallestDisplacement = SMALLEST_UPDATE_DISPLACEMENT_IN_METERS

        // A SecurityException, thrown if permission is lost after the check, is only printed.
        // Callers then get no status and no updates.
        try {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(HandyApplication.appContext)
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, requestLocationListener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Hands one fix to every queued request and then stops every timer.
     */
    internal fun sendLocation(location: Location) {
        val lat = location.latitude
        val lon = location.longitude

        //Send location to all active callbacks
        try {
            for (request in locationRequests) {
                // The bounds test is evaluated per request. An out-of-range fix, for example a
                // latitude above LATITUDE_MAX_VALUE, is replaced by
                // HandyRadar.getLastKnownLocation(); an in-range fix is passed unchanged.
                val locationTarget: Location? = if(lat < HandyRadar.LATITUDE_MIN_VALUE || lat > HandyRadar.LATITUDE_MAX_VALUE || lon < HandyRadar.LONGITUDE_MIN_VALUE || lon > HandyRadar.LONGITUDE_MAX_VALUE) {
                    HandyRadar.getLastKnownLocation()
                } else {
                    location
                }

                request.callback.onCallback(HandyRadar.RadarStatus.SUCCESS, locationTarget)
            }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }

        //Stop all timers
        for (request in locationRequests) {
            request.stopTimer()
        }
    }

    /**
     * On Android 10 and later, only background location permission is checked. Earlier versions
     * check fine location.
     */
    private fun hasLocationPermission() : Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(HandyApplication.appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(HandyApplication.appContext, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Registers one geofence under a fixed id that fires only on exit. Adding a geofence with an
     * id that is already registered replaces the earlier one, so at most one visit geofence
     * exists.
     */
    internal fun setupVisitGeofence(callback: HandyRadarCallback, location: Location) {
        val geofenceList : MutableList<Geofence> = ArrayList()
        geofenceList.add(Geofence.Builder()
                .setRequestId(VISIT_GEOFENCE_ID)
                .setCircularRegion(location.latitude, location.longitude, VISIT_GEOFENCE_RADIUS)
                .setExpirationDuration(GEOFENCE_EXPIRATION_TIME)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build())

        try {
            val geofencingClient = LocationServices.getGeofencingClient(HandyApplication.appContext)
            val addGeofenceTask = geofencingClient?.addGeofences(getGeofencingRequest(geofenceList), geofencePendingIntent)
            // On success, the callback receives the location the geofence is centered on.
            addGeofenceTask?.addOnSuccessListener {
                callback.onCallback(HandyRadar.RadarStatus.SUCCESS, location)
            }

            addGeofenceTask?.addOnFailureListener { exception: Exception ->
                if (exception is ApiException) {
                    val status = exception.status
                    val statusCode = exception.statusCode
                    LogService.log(TAG, "Could not create geofence status=$status statusCode=$statusCode",
                            LogService.LogLevel.ERROR, LogService.LogCategory.Geofence, exception)
                    // Every ApiException is reported as ERROR_PERMISSIONS, whatever its status
                    // code.
                    callback.onCallback(HandyRadar.RadarStatus.ERROR_PERMISSIONS, location)
                } else {
                    LogService.log(TAG, "Could not create geofence", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence, exception)
                    callback.onCallback(HandyRadar.RadarStatus.ERROR_GEOFENCING, location)
                }
            }
        } catch (e: SecurityException) {
            // A synchronous SecurityException reports null. Other exceptions report
            // ERROR_GEOFENCING and still pass the location.
            callback.onCallback(HandyRadar.RadarStatus.ERROR_PERMISSIONS, null)
        } catch (e: Exception) {
            LogService.log(TAG, "Error creating geofence", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence, e)
            callback.onCallback(HandyRadar.RadarStatus.ERROR_GEOFENCING, location)
        }
    }

    /**
     * Wraps the given geofences in a request without setting an initial trigger.
     */
    private fun getGeofencingRequest(geofences: List<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder().addGeofences(geofences).build()
    }
}
