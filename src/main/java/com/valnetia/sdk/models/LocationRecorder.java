package com.valnetia.sdk.models;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.valnetia.sdk.RoamTrackingMode;
import com.valnetia.sdk.callback.RoamTripStatusCallback;
import com.valnetia.sdk.offline.db.OfflineTripDatabase;
import com.valnetia.sdk.storage.PreferenceStore;

import java.util.ArrayList;

/**
 * Records fixes into the routes of trips kept on the device and keeps their totals: distance in
 * metres, duration in seconds and elevation gain in metres, each step measured from the trip's
 * previous point. After each point the subscribed trip's live status is broadcast to the app's
 * RoamReceiver.
 */
public final class LocationRecorder {

    private LocationRecorder() {
    }

    /**
     * Records a tracked fix into every trip that is started and neither paused nor ended, or only
     * into tripId when one is given.
     */
    public static void record(Context context, String locationId, Location location, ActivityUtils.ActivityType type,
                              String timestamp, PreferenceStore settings, String tripId) {
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
        if (tripId != null) {
            addPoint(context, db, settings, tripId, locationId, location, type, timestamp, true);
            return;
        }
        for (ActiveTrips trip : db.getActiveTrips()) {
            addPoint(context, db, settings, trip.getTripId(), locationId, location, type, timestamp, true);
        }
    }

    /**
     * Records the fix of a trip command into that trip whatever its status. A RESUME point starts
     * a new leg: the way travelled while paused is not added.
     */
    public static void record(Context context, String locationId, Location location, ActivityUtils.ActivityType type,
                              String timestamp, PreferenceStore settings, String tripId,
                              RoamTrackingMode.TrackingCommand command) {
        addPoint(context, OfflineTripDatabase.getInstance(context), settings, tripId, locationId, location, type,
                timestamp, command != RoamTrackingMode.TrackingCommand.RESUME);
    }

    private static void addPoint(Context context, OfflineTripDatabase db, PreferenceStore settings, String tripId,
                                 String locationId, Location location, ActivityUtils.ActivityType type,
                                 String timestamp, boolean addStep) {
        try {
            TripSummary summary = db.getTripSummary(tripId);
            Location previous = ActivityUtils.locationCache.get(tripId);
            if (previous == null) {
                previous = db.getLastLocation(tripId);
                if (previous.getLatitude() == 0 && previous.getLongitude() == 0) {
                    previous = null;
                }
            }
            double step = 0;
            double gain = 0;
            long seconds = 0;
            if (addStep && previous != null) {
                step = previous.distanceTo(location);
                gain = Math.max(0, location.getAltitude() - previous.getAltitude());
                if (previous.getTime() > 0 && location.getTime() > previous.getTime()) {
                    seconds = (location.getTime() - previous.getTime()) / 1000;
                }
            }
            db.insertRouteLocation(tripId, locationId, location, type, timestamp, gain, seconds, step);
            db.updateTripMetrics(tripId, summary.getDuration() + seconds, summary.getDistance() + step,
                    summary.getTotalElevation() + gain);
            db.updateLastElevation(tripId, location.getAltitude());
            db.updateLocationCount(tripId, String.valueOf(summary.getLocationCount() + 1));
            ActivityUtils.locationCache.put(tripId, location);
            if (tripId.equals(settings.getSubscribedTrip())) {
                ArrayList<RoamTripStatus> statuses = new ArrayList<>();
                statuses.add(buildStatus(db, tripId, location));
                Intent intent = new Intent("com.valnetia.android.RECEIVED");
                intent.setPackage(context.getPackageName());
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("com.valnetia.android.USER.TRIPS", statuses);
                context.sendBroadcast(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Answers with the status of a trip kept on the device, or tripNotFound.
     */
    public static void getTripStatus(Context context, String tripId, RoamTripStatusCallback callback) {
        OfflineTripDatabase db = OfflineTripDatabase.getInstance(context);
        if (!db.hasTrip(tripId)) {
            callback.onFailure(RoamErrors.tripNotFound());
            return;
        }
        callback.onSuccess(buildStatus(db, tripId, db.getLastLocation(tripId)));
    }

    static RoamTripStatus buildStatus(OfflineTripDatabase db, String tripId, Location last) {
        TripSummary summary = db.getTripSummary(tripId);
        RoamTripStatus status = new RoamTripStatus();
        status.setTripId(tripId);
        status.setLatitude(last.getLatitude());
        status.setLongitue(last.getLongitude());
        status.setAltitude(last.getAltitude());
        status.setSpeed((int) ActivityUtils.convertSpeed(last.getSpeed()));
        status.setDistance(summary.getDistance());
        status.setDuration(summary.getDuration());
        // Minutes per kilometre; 0 until some distance is covered.
        status.setPace(summary.getDistance() > 0 ? (summary.getDuration() / 60.0) / (summary.getDistance() / 1000.0) : 0);
        status.setTotalElevation(summary.getTotalElevation());
        status.setElevationGain(summary.getTotalElevation());
        status.setStartedTime(summary.getStartedAt());
        return status;
    }
}
