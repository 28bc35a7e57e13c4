// Stand-in for the native engine's slope sample value: distance along the segment (m) and slope.
package com.ellaza.navi;

public class SlopePoint {
	public int distance;
	public float slope;
}
