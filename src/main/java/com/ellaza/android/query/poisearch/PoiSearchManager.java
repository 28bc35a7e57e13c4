/*
 * Provides one lazily created shared manager through a holder class, and dispatch simply runs the
 * given callback's execute on the calling thread.
 */
package com.ellaza.android.query.poisearch;

import com.ellaza.android.query.poisearch.callback.SearchCallback;

public class PoiSearchManager {
	
	private static class InstanceHolder {
		private static final PoiSearchManager INSTANCE = new PoiSearchManager();
	}
	
	private PoiSearchManager() {}
	
	public static PoiSearchManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void dispatch(SearchCallback searchCallback) {
		searchCallback.execute();
	}
	
}
