// Stand-in for the native engine's icon overlay.
package com.ellaza.map;

public class IconOverlay extends Overlay {
	private float orientAngle, scaleFactor = 1f;
	private String iconPath;

	public IconOverlay(long handle) { super(handle); }
	public IconOverlay(String iconPath, boolean nds) { super(0L); this.iconPath = iconPath; }
	public float getOrientAngle() { return orientAngle; }
	public void setOrientAngle(float angle) { orientAngle = angle; }
	public void setScaleFactor(float factor) { scaleFactor = factor; }
}
