package com.valnetia.sdk.tracking2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valnetia.sdk.callback.AccuracyCallback;

/**
 * Adds the device heading to each fix. While started it follows the rotation vector sensor;
 * requestAccuracy hands the current azimuth in degrees (0 to 360, 0 is north), or 0 when the
 * engine is stopped or the device has no such sensor. The value travels with the location as its
 * rotation component and direction.
 */
public final class AccuracyEngine implements SensorEventListener {

    private static AccuracyEngine instance;

    private final SensorManager sensorManager;
    private boolean running;
    private float azimuth;

    private AccuracyEngine(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized AccuracyEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AccuracyEngine(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (running || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            running = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
        azimuth = 0f;
    }

    public void requestAccuracy(AccuracyCallback callback) {
        callback.onAccuracy(running ? azimuth : 0f);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        azimuth = ((float) Math.toDegrees(orientation[0]) + 360f) % 360f;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
