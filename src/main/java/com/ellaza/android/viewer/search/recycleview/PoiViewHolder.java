package com.ellaza.android.viewer.search.recycleview;

/** A result list row showing one POI. */
public class PoiViewHolder extends BaseResultViewHolder {
	public PoiViewHolder(PoiViewer viewer) {
		super(viewer);
	}

	public PoiViewer getPoiViewer() {
		return (PoiViewer) getViewer();
	}
}
