package com.ellaza.enavi.ar.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ellaza.enavi.ar.AppContextHolder;

/**
 * The phone's heading (degrees from north, 0..360) from the rotation vector sensor, while the AR
 * view is shown (start/stop). {@link #tracker} follows how far the heading turned since its reset.
 */
public class OrientationProvider implements SensorEventListener {

    /** heading change since the last reset */
    public static final Tracker tracker = new Tracker();

    private static final OrientationProvider INSTANCE = new OrientationProvider();

    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];
    private volatile float orientation;
    private boolean started;

    public static OrientationProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            SensorManager manager = (SensorManager) AppContextHolder.getInstance().getContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                started = true;
            }
        }
    }

    public synchronized void stop() {
        if (started) {
            ((SensorManager) AppContextHolder.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(this);
            started = false;
        }
    }

    public float getOrientation() {
        return orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, angles);
        float heading = ((float) Math.toDegrees(angles[0]) + 360f) % 360f;
        tracker.update(heading);
        orientation = heading;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** sums the heading's turns (through north as well) since reset */
    public static class Tracker {
        private float last = Float.NaN;
        private float turned;

        synchronized void update(float heading) {
            if (!Float.isNaN(last)) {
                float d = heading - last;
                turned += d > 180 ? d - 360 : d < -180 ? d + 360 : d;
            }
            last = heading;
        }

        public synchronized float getTurned() {
            return turned;
        }

        public synchronized void reset() {
            turned = 0;
            last = Float.NaN;
        }
    }
}
