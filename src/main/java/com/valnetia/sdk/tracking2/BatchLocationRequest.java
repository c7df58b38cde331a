package com.valnetia.sdk.tracking2;

import android.content.Context;

import com.valnetia.sdk.RoamTrackingMode;

/**
 * Continuous updates every given number of seconds, each fix passed to the listener, until
 * stopped. Only one runs at a time: starting a new one, or stopCurrent, stops the previous one.
 */
public class BatchLocationRequest extends SingleLocationRequest {

    private static BatchLocationRequest current;

    public BatchLocationRequest(Context context, LocationListener2 listener, int seconds) {
        super(context, listener, seconds);
    }

    @Override
    public void execute(RoamTrackingMode.DesiredAccuracy accuracy) {
        stopCurrent();
        synchronized (BatchLocationRequest.class) {
            current = this;
        }
        super.execute(accuracy);
    }

    @Override
    boolean isRepeating() {
        return true;
    }

    @Override
    long intervalMillis() {
        return Math.max(seconds, 1) * 1000L;
    }

    public static synchronized void stopCurrent() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
