// Stand-in for the native engine's route point sample value.
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class RoutePointCollectorInfo {
	public NdsPoint[] ndsPoints = new NdsPoint[0];
	public float[] distances = new float[0];
}
