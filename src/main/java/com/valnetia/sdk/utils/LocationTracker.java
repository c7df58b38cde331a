package com.valnetia.sdk.utils;

import android.content.Context;
import android.location.Location;

import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.ActivityUtils;
import com.valnetia.sdk.models.RoamError;
import com.valnetia.sdk.storage.PreferenceStore;
import com.valnetia.sdk.tracking.LocationManager2;
import com.valnetia.sdk.tracking2.LocationListener2;

/**
 * Plain tracker for RoamService: it runs {@link com.valnetia.sdk.tracking2.LocationTracker} with
 * the tracking mode's interval and distance filter and hands every fix to LocationManager2 as
 * moving or stopped by its speed.
 */
public class LocationTracker implements LocationListener2 {

    private final Context context;
    private final com.valnetia.sdk.tracking2.LocationTracker tracker;
    private final LocationManager2 locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        this.tracker = new com.valnetia.sdk.tracking2.LocationTracker(context, this);
        this.locationManager = new LocationManager2(context);
    }

    public void start() throws SdkException {
        try {
            PreferenceStore settings = PreferenceStore.getInstance(context);
            tracker.requestUpdates(settings.getUpdateInterval(), settings.getDistanceFilter());
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    public void stop() throws SdkException {
        try {
            tracker.removeUpdates();
            tracker.release();
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    @Override
    public void onLocationUpdated(Location location, float accuracy) {
        try {
            locationManager.processLocation(location, location.getSpeed() > 0
                    ? ActivityUtils.ActivityType.MOVING : ActivityUtils.ActivityType.STOP, accuracy);
        } catch (SdkException ignored) {
        }
    }

    @Override
    public void onLocationError(RoamError error) {
        locationManager.onLocationError(error);
    }
}
