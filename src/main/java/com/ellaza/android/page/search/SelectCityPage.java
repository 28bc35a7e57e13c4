/*
 * Defines the city-selection page, a single-task page kept out of history that mounts
 * SelectCityViewer. It extends MainContainerPage directly, so it does not use AbsSearchPage's POI
 * result handling.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.search.SelectCityViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link SelectCityViewer};</li>
 *            <li>toHistory：不记录到历史</li>
 *            </ul>
 */
@PageSetting(value = SelectCityViewer.class, flag = BasePage.FLAG_SINGLE_TASK, toHistory = false)
public class SelectCityPage extends MainContainerPage {
	public static class SelectCityPageData extends PageData {
		public static final int DEFAULT_SEARCH_VALUE=1000;
		/**
		 * Equals 1001, one above the default.
		 */
		public static final int ALT_SEARCH_VALUE=DEFAULT_SEARCH_VALUE+1;
		public static final String KEY_DEFAULT_SEARCH_INT = "key_for_default_search_int";

		public void setDefaultSearchInt(final int value) {
			getBundle().putInt(KEY_DEFAULT_SEARCH_INT, value);
		}

		public int getDefaultSearchInt() {
			// Returns DEFAULT_SEARCH_VALUE, 1000, when no value was stored.
			return getBundle().getInt(KEY_DEFAULT_SEARCH_INT, DEFAULT_SEARCH_VALUE);
		}
	}

	@Override
	public SelectCityPageData getPageData() {
		return (SelectCityPageData) super.getPageData();
	}
}
