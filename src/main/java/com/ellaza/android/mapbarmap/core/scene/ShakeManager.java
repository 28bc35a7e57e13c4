package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Watches the accelerometer and reports a shake (debug scene switching). */
public class ShakeManager implements SensorEventListener {
	/** Acceleration beyond gravity, in m/s², that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 12f;
	/** Shakes closer together than this (ms) count once. */
	private static final long SHAKE_INTERVAL = 1500;

	public interface OnShakedListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakedListener listener;
	private long lastShake;

	public ShakeManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakedListener(OnShakedListener l) {
		listener = l;
	}

	public void startWatchShake() {
		Sensor s = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (s != null) {
			sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stopWatchShake() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (a > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
