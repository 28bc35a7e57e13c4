/*
 * Defines the nearby-search page, which mounts SearchNearbyViewer. Its data keeps everything in
 * the bundle: a nearby keyword type, a search area, a center POI for the top grid, and flags for
 * using the location and showing that grid.
 */
package com.ellaza.android.page.search;

import android.graphics.RectF;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.SearchNearbyViewer;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link SearchNearbyViewer};</li>
 *            </ul>
 */
@PageSetting(value = SearchNearbyViewer.class, tags = { 20 })
public class SearchNearbyPage extends AbsSearchPage {

	public static class SearchNearbyPageData extends SearchPageData {
		private static final String KEY_NEARBY = "key_for_nearby";
		/**
		 * Same string as SearchCenterPageData.KEY_AREA, so both data classes store the area under
		 * one key name.
		 */
		public static final String KEY_AREA = "key_for_area";
		public static final String KEY_CENTER_POI = "key_for_center_poi";
		private static final String KEY_USE_LOCATION="key_for_use_location";
		private static final String KEY_SHOW_TOP_GRID ="key_for_show_top_grid";

		public boolean isUseLocation() {
			// Defaults to false when never set.
			return getBundle().getBoolean(KEY_USE_LOCATION);
		}

		public void setUseLocation(final boolean useLocation) {
			getBundle().putBoolean(KEY_USE_LOCATION, useLocation);
		}
		
		public boolean isShowTopGrid() {
			// Defaults to true, so the grid shows unless it was turned off.
			return getBundle().getBoolean(KEY_SHOW_TOP_GRID,true);
		}

		public void setShowTopGrid(final boolean isShow) {
			getBundle().putBoolean(KEY_SHOW_TOP_GRID, isShow);
		}
		/**
		 * 获得附近的关键字类型，如{美食、电影}
		 */
		public String getNearby() {
			return getBundle().getString(KEY_NEARBY);
		}

		public void setNearby(final String nearby) {
			getBundle().putString(KEY_NEARBY, nearby);
			// Only the keyword setter calls change(); the other setters store their values without
			// it.
			change();
		}

		public void setArea(final RectF mbrRectF) {
			getBundle().putParcelable(KEY_AREA, mbrRectF);
		}

		/**
		 * 获取带有这个MBR的包围框
		 */
		public RectF getArea() {
			return getBundle().getParcelable(KEY_AREA);
		}

		/**
		 * 搜索的中心点，显示在top grid
		 */
		public void setCenterPoi(final Poi centerPoi) {
			getBundle().putSerializable(KEY_CENTER_POI, centerPoi);
		}

		/**
		 * 获取中心点，这是用来在top grid显示的
		 */
		public Poi getCenterPoi() {
			// Returns null when no center POI was stored.
			return (Poi) getBundle().getSerializable(KEY_CENTER_POI);
		}
	}

	@Override
	public SearchNearbyPageData getPageData() {
		return (SearchNearbyPageData) super.getPageData();
	}
}
