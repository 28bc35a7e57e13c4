// Stand-in for the native engine's polyline overlay.
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

public class PolylineOverlay extends Overlay {
	private NdsPoint[] points;
	private float width;
	private int strokeStyle;

	public PolylineOverlay(long handle) { super(handle); }
	public PolylineOverlay(NdsPoint[] points, boolean hasMakedWidth) { super(0L); this.points = points; }
	public void setWidth(float width) { this.width = width; }
	public void setStrokeStyle(int style) { strokeStyle = style; }
}
