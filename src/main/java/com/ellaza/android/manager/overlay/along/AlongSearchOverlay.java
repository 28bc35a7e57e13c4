package com.ellaza.android.manager.overlay.along;

import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.PoiOverlayItem;
import com.ellaza.android.manager.overlay.PoiOverlayLayer;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/** The results of a search along the route, on the map. */
public class AlongSearchOverlay extends PoiOverlayLayer {
	public void showPois(ArrayList<Poi> pois) {
		show(pois);
	}

	public int getPoiCount() {
		return getItems().size();
	}

	@Override
	protected OverlayItem<Poi> createItem(Poi poi) {
		PoiOverlayItem item = new PoiOverlayItem(poi);
		item.setNormalIcon(2007, OverlayItem.ICON_PIVOT);
		item.setDotIcon(2013, OverlayItem.DOT_PIVOT);
		item.setLayerId(27300);
		return item;
	}
}
