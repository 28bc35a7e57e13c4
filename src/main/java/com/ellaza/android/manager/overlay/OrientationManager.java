/*
 * Turns orientation sensor readings into a map bearing and sends it to registered listeners. The
 * single instance is built lazily by the holder class. It registers its sensor listener only while
 * listeners are present, because addListener and removeListener switch setEnabled. On first
 * enable, setEnabled fetches the sensor service and the default orientation sensor and keeps both
 * for later. The inner listener throttles and smooths readings, adds the current display rotation,
 * and hands each accepted reading to every listener in a new event object.
 */
package com.ellaza.android.manager.overlay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Surface;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.Arrays;
import java.util.HashSet;

public class OrientationManager {

	private boolean enabled = false;
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorEventListener sensorListener = new OrientationSensorListener();
	private HashSet<Listener.GenericListener<OrientationEventInfo>> listeners = new HashSet<Listener.GenericListener<OrientationEventInfo>>();

	private OrientationManager() {
	}

	private static final class OrientationInstanceHolder {
		private static final OrientationManager INSTANCE = new OrientationManager();
	}

	public static OrientationManager getInstance() {
		return OrientationInstanceHolder.INSTANCE;
	}
	
	public void addListener(Listener.GenericListener<OrientationEventInfo> listener) {
		listeners.add(listener);
		// The size is always above zero after an add, so every add calls setEnabled(true), which
		// ignores repeats.
		if (listeners.size() > 0) {
			setEnabled(true);
		}
	}

	public void removeListener(Listener.GenericListener<OrientationEventInfo> listener) {
		listeners.remove(listener);
		if (listeners.size() <= 0) {
			setEnabled(false);
		}
	}
	
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				try {
					if (sensorManager == null) {
						sensorManager = (SensorManager) GlobalUtil.getContext()
								.getSystemService(Context.SENSOR_SERVICE);
					}
					if (sensorManager != null) {
						if (sensor == null) {
							sensor = sensorManager
									.getDefaultSensor(Sensor.TYPE_ORIENTATION);
						}
						if (sensor != null) {
							// From KitKat on, the extra argument is a maximum report latency in
							// microseconds, 10 * 10000 = 100000, which lets the system batch
							// events.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								sensorManager.registerListener(sensorListener,
										sensor,
										SensorManager.SENSOR_DELAY_NORMAL,
										10 * 10000);
							} else {
								sensorManager.registerListener(sensorListener,
										sensor,
										SensorManager.SENSOR_DELAY_NORMAL);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (sensorManager != null && sensor != null) {
					sensorManager.unregisterListener(sensorListener, sensor);
				}
			}
		}
	}

	private class OrientationSensorListener implements SensorEventListener {

		private float oldX = 0;
		private float oldY = 0;
		private float oldZ = 0;
		private float displayRotation = 0;
		private long lastTimestamp;

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			long timestamp = sensorEvent.timestamp;
			// Gap in nanoseconds since the last accepted reading; anything under 100 ms is
			// dropped.
			timestamp = Math.abs(timestamp - lastTimestamp);
			if (timestamp >= 100L * 1000L * 1000L) {
				// Adding 360 keeps x at 360 or more; the modulo on the bearing brings it back
				// under 360.
				float x = sensorEvent.values[0] + 360f;
				float y = sensorEvent.values[1];
				float z = sensorEvent.values[2];

				float dx = Math.abs(oldX - x);
				if (dx < 1f / 2f) {// 抖动
					return;
				}
				// Accept if 500 ms have passed or the heading moved 6 degrees or more: a 3 degree
				// move 200 ms later waits, while the same move after 600 ms goes through.
				if (timestamp >= 500L * 1000L * 1000L || !(dx < 6f)) {// 较快的响应
					lastTimestamp = sensorEvent.timestamp;
					// Crossing north, e.g. 359 to 1 (oldX 719, x 361), jumps straight to 361,
					// since averaging would give 540, a bearing of 180. Smaller moves are halved,
					// e.g. 400 and 410 give 405.
					if (dx > 270f) {
						oldX = x;
					} else {
						oldX = (x + oldX) / 2f;
					}
					oldY = y;
					oldZ = z;
					switch (GlobalUtil.getMainActivity().getWindowManager()
							.getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_0:
						displayRotation = 0f;
						break;
					case Surface.ROTATION_90:
						displayRotation = 90f;
						break;
					case Surface.ROTATION_180:
						displayRotation = 180f;
						break;
					case Surface.ROTATION_270:
						displayRotation = 270f;
						break;
					}

					// Example: oldX 405 in ROTATION_90 gives 495 % 360 = 135.
					float mapBearing = Math.abs((oldX + displayRotation)) % 360f;

					if (Log.isLoggable(LogTag.SENSOR, 1)) {
						Log.v(LogTag.SENSOR, " -->> "
								+ ", lastSystemTime = " + lastTimestamp
								+ ", oldX = " + oldX
								+ ", oldY = " + oldY
								+ ", oldZ = " + oldZ
								+ ", sensorEvent.values = " + Arrays.toString(sensorEvent.values)
								+ ", mapBearing = " + mapBearing);
					}
					

					// notify listeners of the new bearing
					OrientationEventInfo info = new OrientationEventInfo();
					info.setBearing(mapBearing);
					info.setValues(sensorEvent.values);
					for (Listener.GenericListener<OrientationEventInfo> listener : listeners) {
						listener.onEvent(info);
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
