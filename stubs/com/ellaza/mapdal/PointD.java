// Stand-in for the native engine's float point value.
package com.ellaza.mapdal;

public class PointD {
	public float x, y;
}
