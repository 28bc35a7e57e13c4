// Stand-in for the native engine's region (city) POI value.
package com.ellaza.mapdal;

import android.graphics.Point;

public class RegionPoiItem extends PoiItem {
	public String adminCode, name;
	public Point center;
	public int level;
	public RegionPoiItem() { super(0L); }
}
