package com.ellaza.android.manager.overlay.poi;

import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.PoiOverlayItem;
import com.ellaza.android.manager.overlay.PoiOverlayLayer;
import com.ellaza.android.query.bean.Poi;

/** The three POI layers of search results: dots, labelled pins and icons. */
public class PoiOverlays {
	private static class Layer extends PoiOverlayLayer {
		private final int icon;
		private final int layerId;

		Layer(int icon, int layerId) {
			this.icon = icon;
			this.layerId = layerId;
		}

		@Override
		protected OverlayItem<Poi> createItem(Poi poi) {
			PoiOverlayItem item = new PoiOverlayItem(poi);
			item.setNormalIcon(icon, OverlayItem.ICON_PIVOT);
			item.setDotIcon(icon, OverlayItem.DOT_PIVOT);
			item.setLayerId(layerId);
			return item;
		}
	}

	private static final PoiOverlayLayer pointOverlay = new Layer(2001, 27300);
	private static final PoiOverlayLayer labelOverlay = new Layer(2003, 27310);
	private static final PoiOverlayLayer iconOverlay = new Layer(2007, 27320);

	public static PoiOverlayLayer getPointOverlay() {
		return pointOverlay;
	}

	public static PoiOverlayLayer getLabelOverlay() {
		return labelOverlay;
	}

	public static PoiOverlayLayer getIconOverlay() {
		return iconOverlay;
	}
}
