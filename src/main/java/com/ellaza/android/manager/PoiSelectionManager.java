package com.ellaza.android.manager;

import com.ellaza.android.query.bean.Poi;

/** The POI the user has selected (the one the map bubble shows). */
public class PoiSelectionManager {
	private static final PoiSelectionManager INSTANCE = new PoiSelectionManager();
	private Poi poi;

	public static PoiSelectionManager getInstance() {
		return INSTANCE;
	}

	public Poi getPoi() {
		return poi;
	}

	/** Records the selection. */
	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	/** Selects a POI again (after the map view changed). */
	public void selectPoi(Poi poi) {
		setPoi(poi);
	}
}
