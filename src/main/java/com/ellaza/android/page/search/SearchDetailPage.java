/*
 * Defines a phone-only, portrait, single-top search-detail page that mounts SearchDetailViewer;
 * its data keeps a selected index and a type mode in the bundle.
 */
package com.ellaza.android.page.search;

import android.content.pm.ActivityInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.search.SearchDetailViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link SearchDetailViewer};</li>
 *            </ul>
 */
@SceneSetting(supportScenes = Scene.PHONE)
@PageSetting(value = SearchDetailViewer.class, flag = BasePage.FLAG_SINGLE_TOP, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
public class SearchDetailPage extends AbsSearchPage {
	public static class SearchDetailPageData extends SearchPageData {
		/**
		 * Both getters return 0 when their key is unset. Neither setter calls change(), unlike the
		 * setters in RouteBrowseData.
		 */
		public int getSelectedIndex() {
			return getBundle().getInt("selectedIndex");
		}

		public void setSelectedIndex(final int index) {
			getBundle().putInt("selectedIndex", index);
		}

		public int getTypeMode() {
			return getBundle().getInt("typeMode");
		}

		public void setTypeMode(final int typeMode) {
			getBundle().putInt("typeMode", typeMode);
		}

	}

	@Override
	public SearchDetailPageData getPageData() {
		return (SearchDetailPageData) super.getPageData();
	}
}
