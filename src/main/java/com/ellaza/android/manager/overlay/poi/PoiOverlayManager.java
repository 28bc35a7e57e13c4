package com.ellaza.android.manager.overlay.poi;

/** Clears the search result POI layers together. */
public class PoiOverlayManager {
	private static final PoiOverlayManager INSTANCE = new PoiOverlayManager();

	public static PoiOverlayManager getInstance() {
		return INSTANCE;
	}

	public void clear() {
		PoiOverlays.getPointOverlay().clear();
		PoiOverlays.getLabelOverlay().clear();
		PoiOverlays.getIconOverlay().clear();
	}
}
