// Stand-in for the native engine's geometry and formatting helpers, in plain Java.
// Points are degrees times 100000.
package com.ellaza.mapdal;

import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NaviCoreUtil {
	public static class DistanceString {
		public String distanceString;
	}

	/** Metres between two points (haversine). */
	public static int distance(Point a, Point b) {
		double la1 = Math.toRadians(a.y / 1e5), la2 = Math.toRadians(b.y / 1e5);
		double dLa = la2 - la1, dLo = Math.toRadians((b.x - a.x) / 1e5);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Bearing from a to b, degrees clockwise from north, in [0, 360). */
	public static float angle(Point a, Point b) {
		double la1 = Math.toRadians(a.y / 1e5), la2 = Math.toRadians(b.y / 1e5), dLo = Math.toRadians((b.x - a.x) / 1e5);
		double y = Math.sin(dLo) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLo);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}

	/** Car angle (counter-clockwise from east) to map angle (clockwise from north); inverse of GISUtils.map2Car. */
	public static float car2Map(float carAngle) { return ((450 - carAngle) % 360 + 360) % 360; }

	/** Metres to NDS units (2^32 units around the equator). */
	public static float len2NdsLen(float metres) { return (float) (metres * 4294967296.0 / 40075016.7); }

	/** The stand-in does no coordinate offsetting: the point comes back as it is. */
	public static Point encryptPoint(Point p) { return new Point(p); }

	/** A short location code built from the coordinates. */
	public static String point2KCode(Point p) {
		return Integer.toString(p.x, 36).toUpperCase(Locale.US) + Integer.toString(p.y, 36).toUpperCase(Locale.US);
	}

	/** The app's units, 米 / 公里 (unit 0: the number only, callers add the unit). */
	public static DistanceString distance2String(int metres, int unit, boolean withUnit) {
		DistanceString r = new DistanceString();
		String num, u;
		if (metres < 1000) {
			num = String.valueOf(metres);
			u = "米";
		} else {
			num = String.format(Locale.US, metres < 100000 ? "%.1f" : "%.0f", metres / 1000.0);
			if (num.endsWith(".0")) num = num.substring(0, num.length() - 2);
			u = "公里";
		}
		r.distanceString = withUnit && unit != 0 ? num + u : num;
		return r;
	}

	/** Clock time after the given seconds from now, e.g. "14:05到达" (withSuffix) or "14:05". */
	public static String relativeTimeStringFromNow(int seconds, boolean withSuffix) {
		Date d = new Date(System.currentTimeMillis() + seconds * 1000L);
		long days = (d.getTime() / 86400000L) - (System.currentTimeMillis() / 86400000L);
		String s = (days == 1 ? "明天" : days > 1 ? days + "天后" : "") + new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
		return withSuffix ? s + "到达" : s;
	}
}
