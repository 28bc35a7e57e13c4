package com.ellaza.android.util.geo;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/** Turns degrees (as the search answers give them) into the app's points in 1e-5 degrees. */
public class CoordinateUtil {
	/** A point from latitude and longitude in 1e-5 degrees (x = lon, y = lat). */
	public static Point createPoint(int lat, int lon) {
		return new Point(lon, lat);
	}

	/** (lon, lat) in degrees to a point in 1e-5 degrees. */
	public static Point convertPoint(PointF degrees) {
		return new Point(Math.round(degrees.x * 100000), Math.round(degrees.y * 100000));
	}

	/** A box in degrees to a box in 1e-5 degrees. */
	public static Rect convertBorder(RectF degrees) {
		if (degrees == null) {
			return null;
		}
		Rect r = new Rect(Math.round(degrees.left * 100000), Math.round(degrees.top * 100000),
				Math.round(degrees.right * 100000), Math.round(degrees.bottom * 100000));
		r.sort();
		return r;
	}
}
