package com.ellaza.android.manager.overlay;

import com.ellaza.android.query.bean.Poi;

/** The route's via points on the map, numbered pins. */
public class WayPointOverlay extends PoiOverlayLayer {
	private static final WayPointOverlay INSTANCE = new WayPointOverlay();

	public static WayPointOverlay getInstance() {
		return INSTANCE;
	}

	@Override
	protected OverlayItem<Poi> createItem(Poi poi) {
		PoiOverlayItem item = new PoiOverlayItem(poi);
		item.setNormalIcon(2005, OverlayItem.ICON_PIVOT);
		item.setDotIcon(2005, OverlayItem.ICON_PIVOT);
		item.setLayerId(27400);
		return item;
	}
}
