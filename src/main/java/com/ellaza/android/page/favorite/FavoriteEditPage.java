/*
 * Declares the favorite-edit page, shown through FavoriteEditViewer as single-top. It reads its
 * page data as FavoritePageData.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.viewer.favorite.FavoriteEditViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 收藏编辑页
 * 
 */
@PageSetting(value = FavoriteEditViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class FavoriteEditPage extends AbsSearchPage {
	
	@Override
	public FavoritePageData getPageData() {
		// The cast throws ClassCastException if the page was opened with data of another type.
		return (FavoritePageData) super.getPageData();
	}
}
