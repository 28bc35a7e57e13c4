/*
 * Gives search pages a shared result handler. When a POI comes back under
 * REQUEST_POI_FROM_SEARCH_CENTER with RESULT_OK, the chosen POI and its purpose are copied into
 * this page's own data. That data becomes this page's OK result, and then skip() is called.
 */
package com.ellaza.android.page.search;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;

public abstract class AbsSearchPage extends MainContainerPage {
	/**
	 * 从poi搜索页面传递过来的poi界面的请求码
	 */
	public static final int REQUEST_POI_FROM_SEARCH_CENTER = 2;

	@Override
	public void onPageResult(final int requestCode, final int resultCode, final PageData data) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> onPageResult被调用，class = " + getClass());
		}
		// Other request codes are ignored here, so subclasses can handle them after calling super.
		if (requestCode == REQUEST_POI_FROM_SEARCH_CENTER) {
			if (resultCode == Activity.RESULT_OK) {// 选择了正常的POI
				SearchPageData all = getPageData();
				SearchPageData temp = (SearchPageData) data;
				all.setPoiReturn(temp.getPoiReturn());
				all.setSpecifyPoiPurpose(temp.getSpecifyPoiPurpose());
				setResult(Activity.RESULT_OK, all);
				skip();
				
			} else if (resultCode == Activity.RESULT_CANCELED) {// 取消
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 传递poi被取消");
				}
			}
		}

	}

	@Override
	public SearchPageData getPageData() {
		return (SearchPageData) super.getPageData();
	}
}
