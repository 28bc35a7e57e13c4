/*
 * Drives the route planning page and keeps its state in RoutePlanData. When the page opened with
 * request code 2 returns successfully, onPageResult copies the chosen POI, its purpose and the
 * result list mode into this page's data. RoutePlanData keeps the auto-navigation flag and route
 * mode in the page bundle, while state, poi and pois are plain fields.
 */
package com.ellaza.android.page.route;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * <p><strong>路线规划</strong></p>
 */
@PageSetting(flag = BasePage.FLAG_SINGLE_TASK, value = RoutePlanViewer.class)
public class RoutePlanPage extends AbsSearchPage {
	
	/** 快捷项 - 去家 */
	public static final int QUICK_ITEM_GO_HOME = 1;
	/** 快捷项 - 去公司 */
	public static final int QUICK_ITEM_GO_INC = 2;
	/** 快捷项 - 充电地点 */
	public static final int QUICK_ITEM_GO_ECAR = 3;
	
	@Override
	public RoutePlanData getPageData() {
		// Casts the base data, and throws ClassCastException if the page was given data of another
		// type.
		return (RoutePlanData) super.getPageData();
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData pageData) {
		// Guarded so the string concatenation runs only when QUERY logging at this level is on.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this 
					+ ", requestCode = " + requestCode
					+ ", resultCode = " + resultCode
					+ ", pageData = " + pageData);
		}
		// 更新 PageData 值
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
				Log.d(LogTag.ENGINE_ROUTE, " -->> 类型：" + ((SearchPageData) pageData).getResultListMode());
			}
			// Only request code 2 with RESULT_OK copies the returned list mode, POI and the slot it
			// fills, and pageData must then be a SearchPageData. Other results leave the data unchanged.
			getPageData().setResultListMode(((SearchPageData) pageData).getResultListMode());
			getPageData().setPoiReturn(((SearchPageData) pageData).getPoiReturn());
			getPageData().setSpecifyPoiPurpose(((SearchPageData) pageData).getSpecifyPoiPurpose());
		}
	}
	
	/**
	 * <p><strong>路线规划页面数据</strong></p>
	 */
	public static class RoutePlanData extends SearchPageData {
		/**
		 * Bundle keys under which the auto-navigation flag and route mode are stored.
		 */
		private static final String autoNaviKey = "auto_navi";
		private static final String routeModeKey = "route_mode";
		private static final String autoStartRouteKey = "auto_start_route";
		/**
		 * These are held only in this object, not in the bundle, and their setters do not call
		 * change().
		 */
		private Poi poi;
		private Poi[] pois;
		private int state = 0;
		
		public RoutePlanData() {
			super();
			// Stores -1 so a fresh instance reports -1 rather than the bundle's default of 0 for a
			// missing int.
			setRouteMode(-1);
		}
		
		public void setState(int state) {
			this.state = state;
		}
		
		public int getState() {
			return state;
		}
		
		public Poi getPoi() {
			return poi;
		}
		
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
		
		public Poi[] getPois() {
			return pois;
		}
		
		public void setPois(Poi... pois) {
			this.pois = pois;
		}
		
		/**
		 * <p>获取是否自动导航的标志</p>
		 */
		public int getAutoNavi() {
			// Returns 0 when the flag was never set.
			return getBundle().getInt(autoNaviKey, 0);
		}
		
		/**
		 * <p>设置是否自动导航的标志</p>
		 */
		public void setAutoNavi(int autoNavi) {
			getBundle().putInt(autoNaviKey, autoNavi);
			change();
		}
		
		/**
		 * <p>获取路线类型</p>
		 */
		public int getRouteMode() {
			// No default is passed, so a missing key reads as 0. The constructor's -1 normally
			// fills the key: new data gives -1, and after setRouteMode(2) it gives 2.
			return getBundle().getInt(routeModeKey);
		}
		
		/**
		 * <p>设置路线类型</p>
		 * @param routeMode 路线类型
		 */
		public void setRouteMode(int routeMode) {
			getBundle().putInt(routeModeKey, routeMode);
			change();
		}
		
		
	}
}
