// Stand-in for the native engine's polygon overlay.
package com.ellaza.map;

public class PolygonOverlay extends Overlay {
	public PolygonOverlay(long handle) { super(handle); }
}
