package com.ellaza.android.viewer.search;

/** The page for a search without POIs: its corrections, suggested cities and cities with results. */
public class SearchNoPoiViewer extends SearchResultViewer {
	@Override
	protected boolean hasPager() {
		return false;
	}
}
