package com.ellaza.android.query.common;

/** Coordinates of the search answers: points in 1e-5 degrees as "lon,lat" text in degrees. */
public class CoordinateUtil {
	public static String formatPoint(int x, int y) {
		return (x / 100000.0) + "," + (y / 100000.0);
	}
}
