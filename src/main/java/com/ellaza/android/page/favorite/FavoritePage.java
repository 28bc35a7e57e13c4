/*
 * Declares the my-favorites page, shown through FavoritesViewer as single-top, and reacts to
 * results from pages it opened. A RESULT_OK for request 10 refreshes the viewer. A POI returned
 * from the search center is stored in the page data, the viewer switches to MODE_ADD_RETURNED and
 * favorites listeners are notified.
 */
package com.ellaza.android.page.favorite;

import android.app.Activity;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 我的收藏页
 * 
 */
@PageSetting(value = FavoritesViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class FavoritePage extends AbsSearchPage {

	@Override
	public FavoritePageData getPageData() {
		return (FavoritePageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		// Request 10 is a literal code; a non-OK result for it changes nothing.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			((FavoritesViewer) getViewer()).refresh();
		} else if (requestCode == REQUEST_POI_FROM_SEARCH_CENTER) {
			// All three conditions must hold: RESULT_OK, SearchPageData and a non-null POI.
			// Otherwise the search result is dropped silently.
			if (resultCode == Activity.RESULT_OK && data instanceof SearchPageData && ((SearchPageData) data).getPoiReturn() != null) {
				getPageData().setPoiReturn(((SearchPageData) data).getPoiReturn());
				getPageData().setSpecifyPoiPurpose(((SearchPageData) data).getSpecifyPoiPurpose());
				((FavoritesViewer) getViewer()).setMode(FavoritesViewer.MODE_ADD_RETURNED);
				// Listeners are told only after the POI and purpose are stored and the viewer mode
				// is set, so they see the new state.
				FavoritesController.FavoritesChangeNotifier.notifier.notifyChanged(true);
			}
		}
	}

}
