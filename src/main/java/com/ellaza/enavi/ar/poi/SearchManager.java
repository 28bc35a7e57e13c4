/*
 * Singleton created on the first getInstance call through the holder class; startSearch simply
 * starts the given along-route searcher.
 */
package com.ellaza.enavi.ar.poi;

/**
 * 查询管理类（单例），用于启动沿途查询
 */
public class SearchManager {
	public static SearchManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private SearchManager() {
	}

	public void startSearch(EnroutePoiSearcher enroutePoiSearch) {
        enroutePoiSearch.start();
    }

	public static class InstanceHolder {
		private final static SearchManager INSTANCE = new SearchManager();
	}
}
