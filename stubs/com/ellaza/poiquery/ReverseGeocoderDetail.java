// Stand-in for the native engine's reverse geocode result value.
package com.ellaza.poiquery;

import android.graphics.Point;

public class ReverseGeocoderDetail {
	public String province, city, area, poiName, poiAddress, roadName;
	public Point pos, naviPos;
	@Override public String toString() { return province + city + area + " " + poiName + " " + pos; }
}
