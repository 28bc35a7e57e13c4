/*
 * Declares the group-navigation page, shown through GroupNaviViewer with tag 17. A RESULT_OK for
 * request 51 copies the returned POI into its data and calls change(). Going back resets group
 * navigation.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.groupnavi.GroupNaviViewer;

/**
 * 编组导航页
 */

@PageSetting(value = GroupNaviViewer.class, tags = { 17 })    
public class GroupNaviPage extends AbsSearchPage {
	public static final int GROUP_NAVI_PAGE_TAG = 50;
	@Override
	public GroupNaviPageData getPageData() {
		return (GroupNaviPageData) super.getPageData();
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		// Super runs first for every result, and request 51 is then handled in addition.
		super.onPageResult(requestCode, resultCode, data);
		// For request 51 the data is cast to SearchPageData without a check, so other data types
		// throw ClassCastException.
		if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
			getPageData().setPoiReturn(((SearchPageData) data).getPoiReturn());
			getPageData().change();
		}
	}
	
	@Override
	public void onBack() {
		super.onBack();
		// The navigation reset runs after the base back handling.
		GroupUserController.getInstance().resetNavi();
	}
	
	// A separate type so getPageData can narrow the cast; it adds no fields of its own.
	public static class GroupNaviPageData extends SearchPageData {
	}
}
