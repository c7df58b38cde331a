/*
 * Turns location fixes from the Google Play services fused provider or the platform
 * LocationManager into calls on a LocationListener2 callback. The public start methods pick a
 * source from Play services availability and the stored preferences (custom tracking, source,
 * desired accuracy), then register one of several listeners. Each listener that reports fixes
 * drops mock fixes unless they are allowed and hands the rest to dispatchLocation. That method
 * throttles by time, asks AccuracyEngine for a value and passes the fix to processLocation.
 * processLocation either reports the fix at once or runs an accuracy window that keeps the most
 * accurate fix in PreferenceStore and reports it, or an error, after the gap time. The accuracy
 * client and manager fields are non-null only while a window is open, and a main-looper handler
 * ends the three-second timed fix.
 */
package com.valnetia.sdk.tracking2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.Source;
import com.valnetia.sdk.api.LocationJson;
import com.valnetia.sdk.callback.AccuracyCallback;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.utils.LocationUtils;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamErrors;

import java.util.Date;

import org.json.JSONObject;

/**
 * Every location request and the handler use the main looper, so the listeners and the timeout run
 * on the main thread; the fields are read and written without locking.
 */
public class LocationTracker {

    /**
     * Shared by requestFusedUpdates and requestLastLocation; stopManagerUpdates removes the
     * interval callback from it but leaves the field set.
     */
    private FusedLocationProviderClient fusedClient;
    /**
     * Set by startGpsUpdates and by sendLastKnownLocation; stopManagerUpdates removes
     * locationListener from it.
     */
    private LocationManager locationManager;
    private LocationManager gpsLocationManager;
    /**
     * Non-null only between startPlatformUpdates and stopAccuracyUpdates; processLocation reads
     * it, with fusedAccuracyClient, to tell whether an accuracy window is open.
     */
    private LocationManager accuracyLocationManager;
    private FusedLocationProviderClient fusedTimedClient;
    private Context context;
    /**
     * Set by startFusedUpdates and nulled by stopAccuracyUpdates; it forms the second half of the
     * open-window test in processLocation.
     */
    private FusedLocationProviderClient fusedAccuracyClient;
    /**
     * Receives every reported fix and every error from this class.
     */
    private LocationListener2 trackingCallback;
    /**
     * Bound to the main looper, so timeoutRunnable runs on the main thread three seconds after a
     * timed start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PreferenceStore preferences;
    /**
     * Most recent fix; the timed listeners and processLocation overwrite it, and timeoutRunnable
     * dispatches it when the three seconds are up.
     */
    private Location lastLocation = null;


    /**
     * Only stores its collaborators; no request starts until a start method is called.
     */
    public LocationTracker(Context context, LocationListener2 callback){
        this.context = context;
        trackingCallback = callback;
        preferences = PreferenceStore.getInstance(context);
    }

    private void setLastLocation(Location location){
        lastLocation = location;
    }

    /**
     * Decides whether a dispatched fix is reported now or goes through the accuracy window; acc
     * reaches onLocation unchanged. Any exception, including a failure to rebuild the stored best
     * fix, is logged and swallowed, so that fix is dropped with no onError.
     */
    private void processLocation(Location location, float acc){
        // Set for every processed fix, so a pending timed timeout may later dispatch a fix from
        // any source.
        lastLocation = location;

        try{


            // Without custom tracking no accuracy check runs, and every fix is reported as it came
            // in.
            if (preferences.isCustomTrackingEnabled()) {

                    // An interval of zero or below means distance-based tracking, which reports
                    // each fix without the accuracy check.
                    if (preferences.getTrackingInterval() > 0) {
                        // The accuracy check runs only when the tracking interval, stored in
                        // milliseconds, is at least the gap time; for example an interval of 10 s
                        // (10000 ms) admits any gap up to 10000 ms. Shorter intervals report
                        // every fix unchecked.
                        if (preferences.getTrackingInterval() >= preferences.getAccuracyCheckGapTime()) {
                            // Example: with a threshold of 10, a fix of accuracy 8 is reported at
                            // once, while a fix of accuracy 15 opens a window or joins the open
                            // one.
                            int destinationAccuracy = preferences.getAccuracyThreshold();

                            if (location.getAccuracy() <= destinationAccuracy) {
                                // Reporting a good fix ends any open window and clears the stored
                                // best fix, so the next inaccurate fix opens a fresh window.
                                trackingCallback.onLocation(location, acc);

                                stopAccuracyUpdates();
                                preferences.clearBestLocation();
                            } else {
                                // Both fields null means no window is open. This fix opens one:
                                // its time is the window start and the fix is the first best. The
                                // accuracy updates then started come back through dispatchLocation
                                // into the else branch below.
                                if (fusedAccuracyClient == null && accuracyLocationManager == null) {
                                    preferences.setAccuracyCheckTime(new Date().getTime());
                                    JsonObject jOpening = LocationJson.toJson(location);
                                    preferences.setBestLocation(jOpening.toString());
                                    preferences.setBestAccuracy(location.getAccuracy() + "");
                                    // With the LAST_KNOWN source, startTrackingWithAccuracy sets
                                    // neither accuracy field, so each later inaccurate fix opens
                                    // the window again and resets its start time.
                                    startTrackingWithAccuracy(RoamTrackingMode.DesiredAccuracy.toEnum(preferences.getDesiredAccuracy()));
                                } else {
                                    // Keep the most accurate fix seen during the check window, report it once the window is over
                                    if (new Date().getTime() - preferences.getAccuracyCheckTime() <= preferences.getAccuracyCheckGapTime()) {
                                        // Stores this fix as the first best when the window holds
                                        // none yet.
                                        if (preferences.getBestLocation() == null) {

                                            JsonObject jLocation = LocationJson.toJson(location);
                                            preferences.setBestLocation(jLocation.toString());
                                            preferences.setBestAccuracy(location.getAccuracy() + "");


                                        } else if (location.getAccuracy() < Double.valueOf(preferences.getBestAccuracy())) {
                                            JsonObject jLocation = LocationJson.toJson(location);
                                            preferences.setBestLocation(jLocation.toString());
                                            preferences.setBestAccuracy(location.getAccuracy() + "");
                                        }
                                    } else if (new Date().getTime() - preferences.getAccuracyCheckTime() > preferences.getAccuracyCheckGapTime()) {
                                        // Stopping first nulls both accuracy fields, so the next
                                        // inaccurate fix opens a new window instead of joining
                                        // this one.
                                        stopAccuracyUpdates();
                                        if (!preferences.isErrorOnImprovedAccuracy()) {
                                            // Rebuilds the best fix from the JSON that
                                            // LocationJson.toJson stored. A missing key throws
                                            // JSONException and a value of another boxed type
                                            // throws ClassCastException; either lands in the catch
                                            // below and nothing is reported for this window.
                                            JSONObject bestLocationJSON = new JSONObject(preferences.getBestLocation());
                                            Location bestLocation = new Location("ALL");
                                            bestLocation.setAccuracy(Float.parseFloat(String.valueOf(bestLocationJSON.get("accuracy"))));
                                            bestLocation.setAltitude((double) bestLocationJSON.get("altitude"));
                                            bestLocation.setLongitude((double) bestLocationJSON.get("longitude"));
                                            bestLocation.setLatitude((double) bestLocationJSON.get("latitude"));
                                            bestLocation.setBearing(Float.parseFloat(String.valueOf(bestLocationJSON.get("bearing"))));
                                            bestLocation.setSpeed(Float.parseFloat(String.valueOf(bestLocationJSON.get("speed"))));
                                            bestLocation.setProvider((String) bestLocationJSON.get("provider"));
                                            bestLocation.setTime((long) bestLocationJSON.get("time"));
                                            // The reported accuracy value is acc from the fix that
                                            // closed the window, not a value taken from the stored
                                            // best fix.
                                            trackingCallback.onLocation(bestLocation, acc);
                                        } else {
                                            // With this preference set, the window reports an
                                            // error instead of its best fix.
                                            trackingCallback.onError(RoamErrors.improvedAccuracyError());
                                        }
                                        // Clearing the best fix leaves none for the next window,
                                        // which stores its opening fix.
                                        preferences.clearBestLocation();
                                    }
                                }
                            }
                        } else {
                            // An interval shorter than the gap time skips the check, and the fix
                            // is reported as is.
                            trackingCallback.onLocation(location, acc);
                        }
                    } else {
                        trackingCallback.onLocation(location,acc);
                    }
            } else {
                trackingCallback.onLocation(location, acc);
            }
        }catch(Exception e){
            LogInstrumentation.e("TAG","locationCallbackException: "+e.getMessage());
        }
    }

    /**
     * Entry point for every fix from a tracking listener. Fixes pass an optional time gate, then
     * AccuracyEngine is asked for a value, and processLocation runs inside its callback.
     */
    private void dispatchLocation(Location location){
        if (preferences.getTrackingInterval() > 0) {
                // Skip fixes that arrive sooner than half the tracking interval after the last one
                int trackDelay = preferences.getTrackingInterval() / 2;
                // Example: with an interval of 10000 the gate is 5000, so a fix 4000 ms after the
                // last tracked time is dropped and does not update lastLocation. The last tracked
                // time is not written anywhere in this class.
                if ((location.getTime() - preferences.getLastTrackedTime().getTime()) >= trackDelay) {
                    AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
                        @Override
                        public void onAccuracy(float acc) {
                            processLocation(location,acc);

                        }
                    });
                }
        } else {
            // Distance-based tracking has no time gate, so every accepted fix goes on to the
            // accuracy request.
            AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
                @Override
                public void onAccuracy(float acc) {
                    processLocation(location,acc);
                }
            });
        }
    }

    /**
     * Receives the interval or distance updates that requestFusedUpdates registers.
     */
    private LocationCallback fusedIntervalCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

            LocationUtils.isLocationEnabled(context);

        }

        @Override
        public void onLocationResult(LocationResult locationResult) {


            // Starts from the first fix of the batch and replaces it with each later fix whose
            // accuracy is below Float.MAX_VALUE, so the last such fix wins. Example: accuracies
            // 20, 5 and 30 give the fix with 30.
            Location bestLocation = locationResult.getLocations().get(0);


            for(int i = 0;i < locationResult.getLocations().size();i++){
                Location location = locationResult.getLocations().get(i);

                if(location.getAccuracy() < Float.MAX_VALUE){
                    bestLocation = locationResult.getLocations().get(i);
                }

            }

            // A fix passes when it is not a mock or when mock fixes are allowed; a rejected mock
            // raises mockLocationError instead of being dispatched.
            if(LocationUtils.isMockLocation(context,bestLocation) && preferences.isMockLocationAllowed()
            || !LocationUtils.isMockLocation(context,bestLocation)){

                dispatchLocation(bestLocation);

            }else{
                trackingCallback.onError(RoamErrors.mockLocationError());
            }


        }
    };

    /**
     * Receives the platform updates that startGpsUpdates registers; fixes are handled the same way
     * as in the fused interval callback.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
            || !LocationUtils.isMockLocation(context,location)){

                dispatchLocation(location);

            }else{

                trackingCallback.onError(RoamErrors.mockLocationError());
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

            LocationUtils.isLocationEnabled(context);
        }
    };

    /**
     * Receives fixes for the timed request and only records them. Each accepted fix in the batch
     * overwrites lastLocation, so the last one wins. Rejected mock fixes are skipped without an
     * error, and the timeout does the dispatching.
     */
    private LocationCallback fusedTimedCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            for ( Location location : locationResult.getLocations() ) {
                if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
                        || !LocationUtils.isMockLocation(context,location)) {
                    setLastLocation(location);

                }
            }

        }

    };

    /**
     * Platform GPS counterpart of the timed callback, used when Play services is unavailable; it
     * only records accepted fixes.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {


            if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
                    || !LocationUtils.isMockLocation(context,location)) {
                setLastLocation(location);

            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Runs three seconds after a timed start. It stops both timed sources, then dispatches the
     * latest fix. If no fix arrived, or its latitude or longitude is exactly zero, nothing is
     * reported and no error is raised.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopTimedUpdates();

            if(lastLocation != null){
                if(lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0){

                    dispatchLocation(lastLocation);

                }

            }

        }
    };

    /**
     * Receives the one-second updates that startFusedUpdates registers during an accuracy window;
     * its fixes re-enter processLocation through dispatchLocation.
     */
    private LocationCallback fusedAccuracyCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

            // Unlike the interval callback, this one reports locationUnavailable when location
            // turns out to be disabled.
            if(!LocationUtils.isLocationEnabled(context)){
                trackingCallback.onError(RoamErrors.locationUnavailable());
            }

        }

        @Override
        public void onLocationResult(LocationResult locationResult) {


            Location bestLocation = locationResult.getLocations().get(0);


            for(int i = 0;i < locationResult.getLocations().size();i++){
                Location location = locationResult.getLocations().get(i);

                if(location.getAccuracy() < Float.MAX_VALUE){
                    bestLocation = locationResult.getLocations().get(i);
                }

            }

            if(LocationUtils.isMockLocation(context,bestLocation) && preferences.isMockLocationAllowed()
                    || !LocationUtils.isMockLocation(context,bestLocation)){

                dispatchLocation(bestLocation);

            }else{
                trackingCallback.onError(RoamErrors.mockLocationError());
            }

        }
    };

    /**
     * Receives the platform updates of an accuracy window, registered by startPlatformUpdates;
     * rejected mock fixes raise mockLocationError.
     */
    private LocationListener accuracyListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
                    || !LocationUtils.isMockLocation(context,location)){

                dispatchLocation(location);

            }else{

                trackingCallback.onError(RoamErrors.mockLocationError());
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

            LocationUtils.isLocationEnabled(context);
        }
    };

    /**
     * Opens the fused side of an accuracy window. The client field is assigned before the switch,
     * so for a value outside HIGH, MEDIUM and LOW the method returns with the field set and no
     * request registered.
     */
    private void startFusedUpdates(RoamTrackingMode.DesiredAccuracy desiredAccuracy){
        if(LocationUtils.hasLocationPermission(context)){
            fusedAccuracyClient = LocationServices.getFusedLocationProviderClient(context);
            LocationRequest locationRequest = null;

            int priority;
            switch(desiredAccuracy) {
                case HIGH:
                    priority = Priority.PRIORITY_HIGH_ACCURACY;
                    break;
                case MEDIUM:
                    priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
                    break;
                case LOW:
                    priority = Priority.PRIORITY_LOW_POWER;
                    break;

                default:
                    return;
            }




            // The window always asks for a fix about once a second, whatever the stored tracking
            // interval.
            locationRequest = new LocationRequest.Builder(priority, 1000)
                    .setMinUpdateIntervalMillis(1000)
                    .build();


            fusedAccuracyClient.requestLocationUpdates(
                    locationRequest, fusedAccuracyCallback, Looper.getMainLooper());
        }else{
            // Without permission no window is started, and both fields stay null.
            trackingCallback.onError(RoamErrors.locationUnavailable());
        }
    }

    /**
     * Registers fused interval or distance tracking. The three accuracy cases differ only in
     * priority, and the accuracy is read from preferences, not passed in. Example: an interval of
     * 30 gives 30000 ms for both the interval and the minimum update interval; the long
     * multiplication keeps large intervals from overflowing int.
     */
    private void requestFusedUpdates(int interval, int minDisplacement){


        if(LocationUtils.hasLocationPermission(context)) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
            LocationRequest locationRequest = null;
            switch (RoamTrackingMode.DesiredAccuracy.toEnum(preferences.getDesiredAccuracy())) {
                case HIGH:
                    if (interval > 0) {
                        int priority = Priority.PRIORITY_HIGH_ACCURACY;
                        locationRequest = new LocationRequest.Builder(priority, interval * 1000L)
                                .setMinUpdateIntervalMillis(interval * 1000L)
                                .build();

                    } else {
                        int priority = Priority.PRIORITY_HIGH_ACCURACY;
                        // With no interval, the request has a zero interval and is limited only by
                        // minDisplacement in meters.
                        locationRequest = new LocationRequest.Builder(priority, 0)
                                .setMinUpdateIntervalMillis(0)
                                .setMinUpdateDistanceMeters(minDisplacement)
                                .build();
                    }
                    break;
                case MEDIUM:
                    if (interval > 0) {
                        int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
                        locationRequest = new LocationRequest.Builder(priority, interval * 1000L)
                                .setMinUpdateIntervalMillis(interval * 1000L)
                                .build();

                    } else {
                        int priority =  Priority.PRIORITY_BALANCED_POWER_ACCURACY;
                        locationRequest = new LocationRequest.Builder(priority, 0)
                                .setMinUpdateIntervalMillis(0)
                                .setMinUpdateDistanceMeters(minDisplacement)
                                .build();
                    }
                    break;
                case LOW:
                    if (interval > 0) {
                        int priority =  Priority.PRIORITY_LOW_POWER;
                        locationRequest = new LocationRequest.Builder(priority, interval * 1000L)
                                .setMinUpdateIntervalMillis(interval * 1000L)
                                .build();
                    } else {
                        int priority = Priority.PRIORITY_LOW_POWER;
                        locationRequest = new LocationRequest.Builder(priority, 0)
                                .setMinUpdateIntervalMillis(0)
                                .setMinUpdateDistanceMeters(minDisplacement)
                                .build();
                    }
                    break;

                default:
                    return;
            }


            fusedClient.requestLocationUpdates(
                    locationRequest, fusedIntervalCallback, Looper.getMainLooper());
        }else{
            trackingCallback.onError(RoamErrors.locationUnavailable());
        }
    }

    /**
     * Opens the platform side of an accuracy window. LOW uses the passive provider, which only
     * gets fixes that other requests produce; MEDIUM uses network; every other value uses GPS. A
     * minimum time and distance of zero deliver every fix.
     */
    private void startPlatformUpdates(RoamTrackingMode.DesiredAccuracy desiredAccuracy){

        if (LocationUtils.hasLocationPermission(context)) {

            String provider;
            switch (desiredAccuracy) {
                case LOW:
                    provider = LocationManager.PASSIVE_PROVIDER;
                    break;


                case MEDIUM:
                    provider = LocationManager.NETWORK_PROVIDER;
                    break;


                default:
                    provider = LocationManager.GPS_PROVIDER;

                    break;
            }

            accuracyLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            accuracyLocationManager.requestLocationUpdates(provider,0,0, accuracyListener,Looper.getMainLooper());
        }
        else{
            trackingCallback.onError(RoamErrors.locationUnavailable());
        }
    }


    /**
     * Reports the cached GPS fix once, or exactly one error. The checks run in this order:
     * permission, then null, then zero coordinates, then mock. The return after the accuracy
     * request keeps the shared onError call below from also running.
     */
    private void sendLastKnownLocation(){

        RoamError errors;
        if(LocationUtils.hasLocationPermission(context)) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            final Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(location != null){
                if(location.getLatitude() != 0 && location.getLongitude() != 0){
                    if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
                            || !LocationUtils.isMockLocation(context,location)){

                        AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
                            @Override
                            public void onAccuracy(float acc) {
                                trackingCallback.onLocation(location,acc);
                            }
                        });

                        return;
                    }else{
                        errors = RoamErrors.mockLocationError();
                    }
                }else{
                    errors = RoamErrors.locationNotFound();
                }
            }else{
                errors = RoamErrors.locationNotFound();
            }
        }else{
            errors = RoamErrors.locationUnavailable();
        }

        // Reached only on the failure paths above, with the error chosen by the first check that
        // failed.
        trackingCallback.onError(errors);

    }


    /**
     * Starts a three-second fused fix at high accuracy. The timeout is posted before the request
     * is registered. Without permission nothing starts and no error is raised. Each call posts
     * another timeout, and release removes every pending one.
     */
    private void startTimedFusedUpdates(){

        if(LocationUtils.hasLocationPermission(context)) {

            LocationRequest request = new LocationRequest.Builder(
                    Priority.PRIORITY_HIGH_ACCURACY, 1000)
                    .setMinUpdateIntervalMillis(1000)
                    .build();

            handler.postDelayed(timeoutRunnable, 3000);

            fusedTimedClient = LocationServices.getFusedLocationProviderClient(context);
            fusedTimedClient.requestLocationUpdates(
                    request, fusedTimedCallback, Looper.getMainLooper());
        }

    }

    /**
     * Platform GPS counterpart of the timed fused start, with the same timeout and the same
     * silence without permission.
     */
    private void startGpsTimedUpdates(){

        if (LocationUtils.hasLocationPermission(context)) {
            handler.postDelayed(timeoutRunnable, 3000);
            gpsLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0, gpsListener,Looper.getMainLooper());
        }
    }

    /**
     * Fetches the fused provider's cached fix asynchronously. A null result, zero coordinates and
     * a task failure all end in locationNotFound, and a rejected mock ends in mockLocationError.
     */
    public void requestLastLocation(){

        if(LocationUtils.hasLocationPermission(context)) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);

            fusedClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    if(location != null){

                        if(location.getLatitude() != 0 && location.getLongitude() != 0){
                            if(LocationUtils.isMockLocation(context,location) && preferences.isMockLocationAllowed()
                                    || !LocationUtils.isMockLocation(context,location)){

                                AccuracyEngine.getInstance(context).requestAccuracy(new AccuracyCallback() {
                                    @Override
                                    public void onAccuracy(float acc) {
                                        trackingCallback.onLocation(location,0.0f);
                                    }
                                });

                                // This return only ends onSuccess; the error branches below are
                                // the alternatives.
                                return;
                            }else{
                                trackingCallback.onError(RoamErrors.mockLocationError());
                            }

                        }else{

                            trackingCallback.onError(RoamErrors.locationNotFound());
                        }

                    }else{
                        trackingCallback.onError(RoamErrors.locationNotFound());
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    trackingCallback.onError(RoamErrors.locationNotFound());
                }
            });
        }else{
            trackingCallback.onError(RoamErrors.locationUnavailable());
        }
    }


    /**
     * Picks the tracking source. When Play services is present, an interval above zero with custom
     * tracking and the LAST_KNOWN source fetches one cached fix, GPS uses platform updates, and
     * any other source except ALL starts nothing; every other case uses fused updates. Without
     * Play services the same tree falls back to sendLastKnownLocation or startGpsUpdates.
     */
    public void startTracking(int interval, int minDisplacement){



            if (LocationUtils.isGooglePlayServicesAvailable(context)) {

                if(interval > 0){

                    if (preferences.isCustomTrackingEnabled() && !preferences.getSource().equals(Source.ALL)) {
                        if (preferences.getSource().equals(Source.LAST_KNOWN)) {

                            requestLastLocation();

                        } else if (preferences.getSource().equals(Source.GPS)) {

                            startGpsUpdates(interval,minDisplacement);

                        }

                    } else {

                        requestFusedUpdates(interval, minDisplacement);


                    }
                }else{

                    requestFusedUpdates(interval, minDisplacement);

                }


            } else {


                if(interval > 0) {


                    if (preferences.isCustomTrackingEnabled() && !preferences.getSource().equals(Source.ALL)) {
                        if (preferences.getSource().equals(Source.LAST_KNOWN)) {

                            sendLastKnownLocation();

                        } else if (preferences.getSource().equals(Source.GPS)) {

                            startGpsUpdates(interval, minDisplacement);

                        }

                    } else {

                        startGpsUpdates(interval, minDisplacement);
                    }
                }else{
                    startGpsUpdates(interval,minDisplacement);
                }
            }

    }

    /**
     * Starts the request for an accuracy window along the same source tree as startTracking. The
     * GPS source always uses HIGH and ignores the desiredAccuracy argument.
     */
    public void startTrackingWithAccuracy(RoamTrackingMode.DesiredAccuracy desiredAccuracy){

        if(LocationUtils.isGooglePlayServicesAvailable(context)) {

            if (preferences.isCustomTrackingEnabled() && !preferences.getSource().equals(Source.ALL)) {
                if (preferences.getSource().equals(Source.LAST_KNOWN)) {

                    requestLastLocation();

                } else if (preferences.getSource().equals(Source.GPS)) {

                    startPlatformUpdates(RoamTrackingMode.DesiredAccuracy.HIGH);


                }

            } else {

                startFusedUpdates(desiredAccuracy);

            }
        }else{

            if (preferences.isCustomTrackingEnabled() && !preferences.getSource().equals(Source.ALL)) {
                if (preferences.getSource().equals(Source.LAST_KNOWN)) {

                    sendLastKnownLocation();

                } else if (preferences.getSource().equals(Source.GPS)) {

                    startPlatformUpdates(RoamTrackingMode.DesiredAccuracy.HIGH);

                }

            } else {

                startPlatformUpdates(desiredAccuracy);
            }
        }
    }

    /**
     * Closes an accuracy window. Nulling both fields is what processLocation checks to see that no
     * window is open, and a call with no window open does nothing.
     */
    public void stopAccuracyUpdates(){
        if(accuracyLocationManager != null){
            accuracyLocationManager.removeUpdates(accuracyListener);
            accuracyLocationManager = null;
        }

        if(fusedAccuracyClient != null){

            fusedAccuracyClient.removeLocationUpdates(fusedAccuracyCallback);
            fusedAccuracyClient = null;
        }
    }

    /**
     * Registers platform tracking. The GPS provider is forced when custom tracking uses the GPS
     * source; otherwise the stored desired accuracy picks it, as in startPlatformUpdates. An
     * interval above zero gives interval * 1000 ms with no distance limit; otherwise updates use
     * no time limit and minDisplacement meters.
     */
    public void startGpsUpdates(int interval, int minDisplacement){

        if (LocationUtils.hasLocationPermission(context)) {
            String provider;
            if (preferences.isCustomTrackingEnabled() && preferences.getSource().equals(Source.GPS)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                switch (RoamTrackingMode.DesiredAccuracy.toEnum(preferences.getDesiredAccuracy())) {
                    case LOW:
                        provider = LocationManager.PASSIVE_PROVIDER;
                        break;


                    case MEDIUM:

                        provider = LocationManager.NETWORK_PROVIDER;

                        break;

                    default:
                        provider = LocationManager.GPS_PROVIDER;
                        break;
                }
            }


            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (interval > 0) {
                locationManager.requestLocationUpdates(provider, interval * 1000L, 0, locationListener, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(provider, 0, minDisplacement, locationListener, Looper.getMainLooper());
            }
        }else{
            trackingCallback.onError(RoamErrors.locationUnavailable());
        }

    }

    /**
     * Removes interval tracking from both sources but keeps the fields set, so a second call
     * removes the same listener and callback again.
     */
    public void stopManagerUpdates(){
                if(locationManager != null){
                    locationManager.removeUpdates(locationListener);
                }
                if(fusedClient != null) {
                    fusedClient.removeLocationUpdates(fusedIntervalCallback);
                }
    }

    /**
     * Removes the timed listeners without cancelling a pending timeout; release does that.
     */
    public void stopTimedUpdates(){

                if(gpsLocationManager != null){
                    gpsLocationManager.removeUpdates(gpsListener);
                }

                if(fusedTimedClient != null){
                    fusedTimedClient.removeLocationUpdates(fusedTimedCallback);
                }

    }

    /**
     * Starts interval or distance based updates; the location service's entry point.
     */
    public void requestUpdates(int interval, int minDisplacement) {
        startTracking(interval, minDisplacement);
    }

    /**
     * Ends only interval tracking; an open accuracy window and a pending timed fix keep running.
     */
    public void removeUpdates() {
        stopManagerUpdates();
    }

    /**
     * Ends every request of this tracker, including an accuracy window and a timed fix.
     */
    public void release() {
        stopManagerUpdates();
        stopAccuracyUpdates();
        stopTimedUpdates();
        // Cancelling the timeout keeps a pending timed fix from being dispatched after release.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Asks for one fresh fix, which goes through the normal dispatch.
     */
    public void requestFreshLocation() {
        startUpdates();
    }

    /**
     * Clearing lastLocation first keeps the timeout from dispatching a fix from before this call.
     * Any fix processLocation handles during the next three seconds still counts.
     */
    public void startUpdates(){
        setLastLocation(null);
        if (LocationUtils.isGooglePlayServicesAvailable(context)) {
            startTimedFusedUpdates();
        } else {
            startGpsTimedUpdates();

        }
    }



}
