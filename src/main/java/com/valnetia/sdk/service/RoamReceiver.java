package com.valnetia.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.utils.NetworkUtils;
import com.valnetia.sdk.utils.TimeUtils;
import com.valnetia.sdk.models.NetworkListener;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.models.RoamLocation;
import com.valnetia.sdk.models.RoamLocationReceived;
import com.valnetia.sdk.models.RoamTripStatus;
import com.valnetia.sdk.models.events.RoamEvent;
import com.valnetia.sdk.models.events.RoamEvents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The RoamReceiver acts like a receiver for location and events.
 * Extend RoamReceiver in the application and register it in the manifest file.
 * Example:
 * <pre>
 * <receiver
 *    android:name=".MyReceiver"
 *    android:exported="false">
 *    <intent-filter>
 *        <action android:name="com.valnetia.android.RECEIVED"/>
 *        <action android:name="com.valnetia.android.NETWORK"/>
 *    </intent-filter>
 * </receiver>
 *
 * In MyReceiver override the following methods
 * onLocationUpdated - receives the location updates.
 * onEventReceived - receives the first event of each events broadcast.
 * onError - receives the errors sent with the broadcast.
 * onConnectivityChange - Internet connection status for Roam sdk.
 *
 * </pre>
 */
public class RoamReceiver extends BroadcastReceiver {

    private JSONObject metadata;

    /**
     * Dispatches on the intent action: RECEIVED carries location, event, trip and error extras,
     * NETWORK reports connectivity. Any exception thrown here or by an overriding callback is
     * caught and logged, so a failure part way through skips the remaining callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            if (intent != null && intent.getAction().equals("com.valnetia.android.RECEIVED")) {

                // Only broadcasts tagged with this app's own package name are handled, so a
                // RECEIVED intent meant for another app using the SDK is ignored.
                if (context.getPackageName().equals(intent.getExtras().getString("packageName"))) {

                    PreferenceStore store = PreferenceStore.getInstance(context);
                    // The error is read first but delivered last, after every location, event and
                    // trip callback has run.
                    RoamError error = (RoamError) intent.getExtras().getSerializable("error");

                    Location location = intent.getExtras().getParcelable("location");
                    String activity = intent.getExtras().getString("activity");
                    ArrayList<RoamLocation> batchLocations = intent.getExtras().getParcelableArrayList("batch_location");
                    // Defaults to 0 when the broadcast has no rotation extra, so a direction of 0
                    // can mean either north or not supplied.
                    float rotationComponent = intent.getFloatExtra("rotation_component", 0f);

                    // A single location needs both a fix and an activity string, and it is passed
                    // on only while the listener is enabled.
                    if (location != null && activity != null && store.isListenerEnabled()) {
                        /* Update the location count and remember the time of the first location */
                        if(!store.isLocationCountDisabled()){
                            if (store.getFirstLocationTime() == null){
                                store.setFirstLocationTime(TimeUtils.getCurrentTime());
                            }
                            store.setLocationCount(store.getLocationCount()+1);
                        }
                        // A pending metadata update is taken once and the flag cleared. Otherwise
                        // the stored metadata is used. If neither exists, the field keeps whatever
                        // an earlier broadcast left in it.
                        if(store.isMetadataUpdated()){
                            metadata = new JSONObject(store.getUpdatedMetadata());
                            store.setMetadataUpdated(false);
                        }else if(store.getMetadata()!=null){
                            metadata=new JSONObject(store.getMetadata());
                        }
                        RoamLocation roamlocation = new RoamLocation();
                        roamlocation.setUserId(store.getUserId());
                        roamlocation.setLocation(location);
                        roamlocation.setActivity(activity);
                        // Uses the fix time from the Location, not the time of receipt, so delayed
                        // broadcasts keep their original timestamp.
                        roamlocation.setRecordedAt(TimeUtils.formatTime(Long.valueOf(location.getTime())));
                        roamlocation.setTimezoneOffset(TimeUtils.getTimezoneOffset());
                        roamlocation.setMetadata(metadata);
                        roamlocation.setBatteryStatus(store.getBatteryStatus());
                        roamlocation.setNetworkStatus(NetworkUtils.getNetworkStatus(context));
                        roamlocation.setDirection(rotationComponent);

                        List<RoamLocation> roamLocationList = new ArrayList<>();
                        roamLocationList.add(roamlocation);
                        onLocationUpdated(context, roamLocationList);
                    }

                    // Batched locations go straight to the callback as already built, with no
                    // counting or metadata added here.
                    if (batchLocations != null && store.isListenerEnabled()) {
                        onLocationUpdated(context, batchLocations);
                    }

                    // Unlike the location above, this one is counted even when location counting
                    // is disabled, and it does not check whether the listener is enabled. It is
                    // delivered with no user id and no activity.
                    Location currentLocation = intent.getExtras().getParcelable("com.valnetia.current.LOCATION");
                    if (currentLocation != null) {
                        if (store.getFirstLocationTime() == null)
                            store.setFirstLocationTime(TimeUtils.getCurrentTime());
                        store.setLocationCount(store.getLocationCount()+1);
                        if(store.isMetadataUpdated()){
                            metadata = new JSONObject(store.getUpdatedMetadata());
                            store.setMetadataUpdated(false);

                        }else if(store.getMetadata()!=null){
                            metadata=new JSONObject(store.getMetadata());
                        }

                        RoamLocation loc=new RoamLocation();
                        loc.setUserId(null);
                        loc.setLocation(currentLocation);
                        loc.setActivity(null);
                        loc.setRecordedAt(TimeUtils.formatTime((Long.valueOf(currentLocation.getTime()))));
                        loc.setTimezoneOffset(TimeUtils.getTimezoneOffset());
                        loc.setMetadata(metadata);
                        loc.setBatteryStatus(store.getBatteryStatus());
                        loc.setNetworkStatus(NetworkUtils.getNetworkStatus(context));
                        loc.setDirection(rotationComponent);

                        List<RoamLocation> roamLocationList = new ArrayList<>();
                        roamLocationList.add(loc);
                        onLocationUpdated(context, roamLocationList);

                    }

                    String event = intent.getExtras().getString("com.valnetia.android.EVENTS", null);
                    if (event != null) {
                        Gson gson = new Gson();
                        // The instanceof test is always true for a Gson variable, so
                        // GsonInstrumentation.fromJson is always the path taken.
                        RoamEvents events = !(gson instanceof Gson) ? gson.fromJson(event, RoamEvents.class) : GsonInstrumentation.fromJson(gson, event, RoamEvents.class);
                        // Only the first event in the list is delivered, and any others are
                        // dropped. An empty list delivers nothing.
                        if (events != null && events.getEvents().size() > 0) {
                            onEventReceived(context, events.getEvents().get(0));
                        }
                    }

                    String roamLocation = intent.getExtras().getString("com.valnetia.android.USER.LOCATION", null);
                    if (roamLocation != null) {
                        Gson gson = new Gson();
                        RoamLocationReceived receivedLocation = !(gson instanceof Gson) ? gson.fromJson(roamLocation, RoamLocationReceived.class) : GsonInstrumentation.fromJson(gson, roamLocation, RoamLocationReceived.class);
                        if (receivedLocation != null) {
                            onLocationReceived(context, receivedLocation);
                        }
                    }

                    // This is an unchecked cast. A Serializable extra of some other type throws
                    // here, and the catch below logs it.
                    List<RoamTripStatus> trips=(List<RoamTripStatus>) intent.getExtras().getSerializable("com.valnetia.android.USER.TRIPS");
                    if(trips !=null){
                        onReceiveTrip(context, trips);
                    }

                    if (error != null) {
                        onError(context, error);
                    }

                }
            }

            // This check is separate from RECEIVED and does not filter by package name.
            if (intent != null && intent.getAction().equals("com.valnetia.android.NETWORK")) {
                NetworkListener networkListener = NetworkUtils.getNetworkListener(context);
                onConnectivityChange(context, networkListener);
            }
        }catch(Exception e){
            LogInstrumentation.e("RoamReceiver", "Failed to handle broadcast", e);
        }

    }

    /**
     * This is to be implemented in the custom broadcast receiver class of the application
     * This method is called when trip statuses are received.
     *
     * @param context
     * @param trip
     */
    public void onReceiveTrip(Context context,  List<RoamTripStatus> trip){}

    /**
     * This is to be implemented in the custom broadcast receiver class of the application
     * This method is called when a Location Point is received
     *
     * @param context
     * @param location
     */
    public void onLocationReceived(Context context,RoamLocationReceived location){}
    /**
     * This is to be implemented in the custom broadcast receiver class of the application.
     * This method is called when a Location Point is updated.
     *
     * @param context The Context in which the receiver is running.
     * @param locations The RoamLocation objects.
     */
    public void onLocationUpdated(Context context, List<RoamLocation> locations) {}

    /**
     * This is to be implemented in the custom broadcast receiver class of the application
     * This method is called when an event is received.
     *
     * @param context The Context in which the receiver is running.
     * @param event The event object.
     */
    public void onEventReceived(Context context, RoamEvent event){}

    /**
     * This is to be implemented in the custom broadcast receiver class of the application
     * This method is called when the network connectivity changes.
     *
     * @param context The Context in which the receiver is running.
     * @param networkListener The Network object.
     */
    public void onConnectivityChange(Context context, NetworkListener networkListener){}

    /**
     * This is to be implemented in the custom broadcast receiver class of the application
     * This is a generic error handling method.
     *
     * @param context The Context in which the receiver is running.
     * @param error  The RoamError object which provides error details.
     */
    public void onError(Context context, RoamError error){}
}
