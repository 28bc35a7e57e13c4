/*
 * Defines the search-center page, which mounts SearchCenterViewer. When a city is picked under
 * REQUEST_CITY_FROM_SEARCH_CENTER, the page passes it to the viewer and stores it in its
 * SearchCenterPageData. The data class keeps the city, a default search string and an area
 * rectangle in its bundle. Setting the city or the string reports a part change under its own key,
 * while setting the area reports nothing.
 */
package com.ellaza.android.page.search;

import android.app.Activity;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.search.SearchCenterViewer;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link SearchCenterViewer};</li>
 *            </ul>
 */
@PageSetting(value = SearchCenterViewer.class, tags = { 20 })
public class SearchCenterPage extends AbsSearchPage {

	public static final int REQUEST_CITY_FROM_SEARCH_CENTER = 0x1;
	// Equals 1, the same value as the city request code, and serves as the part key when the city
	// changes.
	public static final int DATA_KEY_CHANGE_CITY = REQUEST_CITY_FROM_SEARCH_CENTER + 0;

	@Override
	public void onPageResult(final int requestCode, final int resultCode, final PageData data) {
		// The parent handles request code 2, which never overlaps with city request code 1 handled
		// below.
		super.onPageResult(requestCode, resultCode, data);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> requestCode = " + requestCode + ",resultCode = " + resultCode);
		}
		if (requestCode == REQUEST_CITY_FROM_SEARCH_CENTER) {
			if (resultCode == Activity.RESULT_OK) {// 选择了城市
				// The returned data must be a SearchCenterPageData; getCity reads the same bundle
				// key that setCity writes.
				PoiCity cityObject = ((SearchCenterPageData) data).getCity();
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> cityObject = " + cityObject + "cityObject.class = "
							+ (cityObject == null ? "null" : cityObject.getClass().getSimpleName()));
				}
				// A null city leaves both the viewer and the stored city untouched.
				if (cityObject != null && cityObject instanceof PoiCity) {
					((SearchCenterViewer) getViewer()).onCityChanged(cityObject);
					getPageData().setCity(cityObject);
				}
			}
		}
	}

	public static class SearchCenterPageData extends SearchPageData {
		public static final String KEY_DEFAULT_SEARCH_STR = "key_for_default_search_str";
		public static final String KEY_AREA = "key_for_area";
		public static final int PART_DEFAULT_SEARCH_STR = 123;

		public PoiCity getCity() {
			return (PoiCity) getBundle().getSerializable("select_city_viewer_result_for_city");
		}

		public void setCity(final PoiCity city) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 设置了城市：" + (city == null ? "null" : city.getName()));
			}
			getBundle().putSerializable("select_city_viewer_result_for_city", city);
			partChange(DATA_KEY_CHANGE_CITY);
		}

		public void setDefaultSearchStr(final String text) {
			getBundle().putString(KEY_DEFAULT_SEARCH_STR, text);
			// After the part change, null or whitespace-only text clears the shared
			// isSearchInProgress flag, and any other text sets it.
			partChange(PART_DEFAULT_SEARCH_STR);
			// A page opened with a keyword searches it as soon as it appears.
			com.ellaza.android.controller.SearchController.isSearchInProgress = text != null && text.trim().length() > 0;
		}

		public String getDefaultSearchStr() {
			return getBundle().getString(KEY_DEFAULT_SEARCH_STR);
		}

		public void setArea(final RectF mbrRectF) {
			getBundle().putParcelable(KEY_AREA, mbrRectF);
		}

		/**
		 * 获取带有这个MBR的包围框
		 */
		public RectF getArea() {
			// Returns null when no area was stored.
			return getBundle().getParcelable(KEY_AREA);
		}
	}

	@Override
	public SearchCenterPageData getPageData() {
		return (SearchCenterPageData) super.getPageData();
	}
}
