/*
 * Event payload carrying a screen-adjusted map bearing and the raw sensor values; only code in
 * this package can set the bearing.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class OrientationEventInfo extends BaseEventInfo {
	private float bearing;
	private float[] values;
	public float getBearing() {
		return bearing;
	}
	void setBearing(float bearing) {
		this.bearing = bearing;
	}
	public float[] getValues() {
		return values;
	}
	public void setValues(float[] values) {
		this.values = values;
	}
}
