package com.ellaza.android.manager.overlay.along;

/** Holds the along-route search layer. */
public class AlongSearchOverlayManager {
	private static final AlongSearchOverlay overlay = new AlongSearchOverlay();

	public static AlongSearchOverlay getOverlay() {
		return overlay;
	}
}
