// Stand-in for the native engine's NDS coordinate.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NdsPoint {
	public int x, y;
	public NdsPoint() {}
	public NdsPoint(int x, int y) { this.x = x; this.y = y; }
	public NdsPoint(Point p) { this(p.x, p.y); }
	public void set(int x, int y) { this.x = x; this.y = y; }
	/** From degrees of longitude and latitude. */
	public void set(double lon, double lat) { x = (int) Math.round(lon * 4294967296.0 / 360); y = (int) Math.round(lat * 4294967296.0 / 360); }
	public Point toPoint() { return new Point(x, y); }
	@Override public boolean equals(Object o) { return o instanceof NdsPoint && ((NdsPoint) o).x == x && ((NdsPoint) o).y == y; }
	@Override public int hashCode() { return x * 31 + y; }
	@Override public String toString() { return "NdsPoint(" + x + ", " + y + ")"; }
}
