/*
 * Defines a portrait, phone-only page that takes in results from two child pages and keeps them in
 * its bundle-backed TMCRssAddPageData. When the search page returns with request code 2 and
 * RESULT_OK, the returned purpose and POI are copied into this page's data. When the period page
 * returns with PERIOD_SETTING and RESULT_OK, the data is marked changed and the chosen
 * HourMinutePeriodBean is stored under the time key. Every getter and setter of the data class
 * reads or writes one Bundle by a string key.
 */
package com.ellaza.android.page.TMCrss;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;

@PageSetting(value = TMCRssAddViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class TMCRssAddPage extends MainContainerPage {

	// Request code for opening this page for a result; TMCRssListPage matches it in its
	// onPageResult to read the id this page returns.
	public static final int TMCRRSSADD = 290;

	public boolean isAdded = true;

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData params) {
		// The base handler runs first, so its handling of the result comes before this page copies
		// any fields.
		super.onPageResult(requestCode, resultCode, params);
		// 搜索页面返回
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// Logging is guarded by the level check, so the string is only built when the route
			// tag is loggable.
			if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
				Log.d(LogTag.ENGINE_ROUTE, " -->> 类型：" + ((SearchPageData) params).getSpecifyPoiPurpose());
			}
			// params is cast to SearchPageData with no type check, so a result for request code 2
			// must carry SearchPageData or the cast throws ClassCastException.
			getPageData().setSpecifyPoiPurpose(((SearchPageData) params).getSpecifyPoiPurpose());
			getPageData().setPoiReturn(((SearchPageData) params).getPoiReturn());

		}
		if (requestCode == TMCRssPeriodPage.PERIOD_SETTING && resultCode == Activity.RESULT_OK) {
			getPageData().change();
			// TMCRssPeriodPageData.getPeriodBean substitutes a new bean when none is stored, so a
			// non-null bean is always saved here.
			HourMinutePeriodBean timeInfo = ((TMCRssPeriodPage.TMCRssPeriodPageData) params).getPeriodBean();
			getPageData().setTimeInfo(timeInfo);
		}
	}

	@Override
	public TMCRssAddPageData getPageData() {
		return (TMCRssAddPageData) super.getPageData();
	}

	// Extends SearchPageData so the same object also holds the search purpose and returned POI set
	// in onPageResult.
	public static class TMCRssAddPageData extends SearchPageData {

		/**
		 * Public bundle keys, so other code can read or write these values directly through
		 * getBundle().
		 */
		public static final String idKey = "id";
		public static final String startPoiKey = "start_poi";
		public static final String endPoiKey = "end_poi";
		public static final String gpsPoiKey = "gps_poi";
		public static final String timeInfoKey = "time_info";

		public String getId() {
			return getBundle().getString(idKey);
		}

		public void setId(String id) {
			getBundle().putString(idKey, id);
		}

		/**
		 * Returns null when no start POI was stored, and the cast throws if another Serializable
		 * type sits under the key.
		 */
		public PoiBean getStartPoi() {
			return (PoiBean) getBundle().getSerializable(startPoiKey);
		}

		public void setStartPoi(PoiBean bean) {
			getBundle().putSerializable(startPoiKey, bean);
		}

		public PoiBean getEndPoi() {
			return (PoiBean) getBundle().getSerializable(endPoiKey);
		}

		public void setEndPoi(PoiBean bean) {
			getBundle().putSerializable(endPoiKey, bean);
		}

		public PoiBean getGpsPoi() {
			return (PoiBean) getBundle().getSerializable(gpsPoiKey);
		}

		public void setGpsPoi(PoiBean bean) {
			getBundle().putSerializable(gpsPoiKey, bean);
		}

		/**
		 * Never returns null: with nothing stored it returns a new default bean that is not put
		 * back into the bundle, so edits to it are lost unless passed to setTimeInfo.
		 */
		public HourMinutePeriodBean getTimeInfo() {
			HourMinutePeriodBean timeBean = (HourMinutePeriodBean) getBundle().getSerializable(timeInfoKey);
			if (timeBean == null) {
				timeBean = new HourMinutePeriodBean();

			}
			return timeBean;
		}

		public void setTimeInfo(HourMinutePeriodBean bean) {
			getBundle().putSerializable(timeInfoKey, bean);

		}

	}

}
