/*
 * Maps a point from a width-by-height space onto a fixed 1280x720 space, scaling each axis
 * separately.
 */
package com.ellaza.enavi.ar.ui.display;

import android.graphics.Point;

public class PointScaler {

	public static Point scalePoint(int x, int y, int width, int height) {

		float scaleX = Float.valueOf(1280.0F) / Float.valueOf(width);
		float scaleY = Float.valueOf(720.0F) / Float.valueOf(height);

		// With width 640 and x 100 the scale is 2.0, so x becomes 200; the int casts drop any
		// fraction.
		return new Point((int) (scaleX * x), (int) (scaleY * y));
	}
}
