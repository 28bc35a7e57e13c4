package com.ellaza.android.manager;

/** The POI picked on the map outside OverlayManager's marks; reset with the overlays. */
public class SelectionManager {
	private static final SelectionManager INSTANCE = new SelectionManager();
	private Object selected;

	public static SelectionManager getInstance() {
		return INSTANCE;
	}

	public void reset() {
		selected = null;
	}
}
