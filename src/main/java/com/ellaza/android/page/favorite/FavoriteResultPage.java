/*
 * Declares the favorite-result page, which reuses FavoritesViewer as single-top and reads its data
 * as FavoritePageData.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = FavoritesViewer.class)
public class FavoriteResultPage extends AbsSearchPage {

	@Override
	public FavoritePageData getPageData() {
		// The cast throws if the page data is not a FavoritePageData.
		return (FavoritePageData) super.getPageData();
	}

}
