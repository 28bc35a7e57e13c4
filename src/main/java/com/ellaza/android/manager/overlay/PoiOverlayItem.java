/*
 * An overlay item for a Poi with callouts disabled, equal to another item when their POIs are
 * equal, and drawn as an Annotation at the POI's longitude and latitude with icon text size 16.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;

public class PoiOverlayItem extends OverlayItem<Poi> {
	private boolean useDefaultLayer = false;

	public PoiOverlayItem(Poi v) {
		super(v);
	}

	public void setUseDefaultLayer(boolean useDefaultLayer) {
		this.useDefaultLayer = useDefaultLayer;
	}

	@Override
	public boolean isCalloutEnabled() {
		return false;
	}

	@Override
	public void showCallout() {
	}

	/**
	 * Hash and equality follow the wrapped Poi, so sets such as PoiMarkLayer's treat two items for
	 * equal POIs as one.
	 */
	@Override
	public int hashCode() {
		return getData().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return getData().equals(((OverlayItem<?>) o).getData());
	}

	@Override
	public void addToMap() {
		Poi poi = getData();
		// The annotation always uses layer 16385, whatever getLayerId returns.
		Annotation annotation = new Annotation(16385,
				new Point(poi.getLon(), poi.getLat()),
				getIconId(), DEFAULT_PIVOT);
		annotation.setIconTextSize(16);
		setAnnotation(annotation);
	}

	@Override
	public int getLayerId() {
		// Only items marked with setUseDefaultLayer report the inherited layer id; all others
		// report 16385.
		if (useDefaultLayer) {
			return super.getLayerId();
		} else {
			return 16385;
		}
	}

}
