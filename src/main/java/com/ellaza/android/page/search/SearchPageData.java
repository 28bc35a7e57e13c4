/*
 * Holds the state passed between search pages, stored under string keys in the page's Bundle. Most
 * getters fall back to the previous page's SearchPageData when this page has no value, and that
 * page may fall back again, so a value set once flows down a chain of search pages until a later
 * page sets its own. The purpose, query-response and returned-place setters call change() after
 * storing. getRoutePois reads the current route from NaviRouteManager instead of the Bundle.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.SearchHelper;

public class SearchPageData extends PageData {
	public static final int REQUEST_CODE = 100;
	/**
	 * Bundle keys, one per stored value; a missing or null entry counts as unset and triggers the
	 * fallback in the getters that have one.
	 */
	private static final String KEY_SPECIFY_POI_PURPOSE = "specifyPoiPurpose";
	private static final String KEY_RESULT_LIST_MODE = "search_result_list_mode";
	private static final String KEY_SEARCH_HELPER = "search_helper";
	private static final String KEY_POI_RETURN = "search_poi_return";
	private static final String KEY_NEED_RETURN = "search_need_return";

	/**
	 * 获取结果显示模式
	 */
	public MenuMode getResultListMode() {
		// Recurses through earlier pages. Example: page A set mode X, B and C set nothing; C asks
		// B, B asks A, and X comes back. A chain with no value at all ends at the first page
		// without a SearchPageData predecessor, which yields NORMAL.
		MenuMode resultListMode = (MenuMode) getBundle().getSerializable(KEY_RESULT_LIST_MODE);
		if (resultListMode == null) {
			SearchPageData prevData = getPrevPageData();
			if (prevData == null) {
				resultListMode = MenuMode.NORMAL;
			} else {
				resultListMode = prevData.getResultListMode();
			}
		}
		return resultListMode;
	}
	
	/**
	 * 设置结果显示模式
	 */
	public void setResultListMode(MenuMode menuMode) {
		// Stores the mode without calling change(), unlike the purpose, response and
		// returned-place setters.
		getBundle().putSerializable(KEY_RESULT_LIST_MODE, menuMode);
	}

	public SpecifyPoiPurpose getSpecifyPoiPurpose() {
		SpecifyPoiPurpose specifyPoiPurpose = (SpecifyPoiPurpose) getBundle().getSerializable(KEY_SPECIFY_POI_PURPOSE);
		if (specifyPoiPurpose == null) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 获取本类specifyPoiPurpose为空");
			}
			SearchPageData prevData = getPrevPageData();
			if (prevData == null) {
				// With no earlier search page the result is null, not a default, so callers must
				// handle a missing purpose.
				specifyPoiPurpose = null;
			} else {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					// With logging on, the previous page's getter runs twice, once for the message
					// and once for the value, and each run may walk further back.
					Log.d(LogTag.QUERY, " -->> 返回上一个SpecifyPoiPurpose = " + prevData.getSpecifyPoiPurpose());
				}
				specifyPoiPurpose = prevData.getSpecifyPoiPurpose();
			}
		}
		return specifyPoiPurpose;
	}

	public void setSpecifyPoiPurpose(SpecifyPoiPurpose specifyPoiPurpose) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", specifyPoiPurpose = " + specifyPoiPurpose);
		}
		// Calls change() only after the Bundle holds the new purpose, so anything it triggers
		// reads the updated value.
		getBundle().putSerializable(KEY_SPECIFY_POI_PURPOSE, specifyPoiPurpose);
		change();
	}

	public boolean isNeedReturn() {
		// Stored as a Boolean object rather than a primitive so that an absent entry (null) can be
		// told apart from false and inherited instead.
		Boolean isNeedReturn = (Boolean) getBundle().getSerializable(KEY_NEED_RETURN);
		if (isNeedReturn == null) {
			SearchPageData prevData = getPrevPageData();
			if (prevData == null) {
				// The end of the chain with no stored value gives false.
				isNeedReturn = false;
			} else {
				isNeedReturn = prevData.isNeedReturn();
			}
		}
		return isNeedReturn;
	}

	public void setNeedReturn(Boolean isNeedReturn) {
		// Passing null stores a null entry, which the getter treats as unset, so this page
		// inherits from the previous one again.
		getBundle().putSerializable(KEY_NEED_RETURN, isNeedReturn);
	}

	/**
	 * 获取当前的查询响应管理类
	 */
	public SearchHelper getSearchHelper() {
		SearchHelper searchHelper = (SearchHelper) getBundle().getSerializable(KEY_SEARCH_HELPER);
		if (searchHelper == null) {
			SearchPageData prevData = getPrevPageData();
			if (prevData != null) {
				// Builds a new SearchHelper from the previous page's helper rather than returning
				// that object, and does not store it, so each call on a page without its own
				// helper builds another one.
				searchHelper = new SearchHelper(prevData.getSearchHelper());
			}
		}
		// Null when neither this page nor any earlier search page has a helper.
		return searchHelper;
	}

	private void setSearchHelper(SearchHelper getRouteHelper) {
		getBundle().putSerializable(KEY_SEARCH_HELPER, getRouteHelper);
	}

	public NormalQueryResponse getCurrentResponse() {
		SearchHelper searchHelper = getSearchHelper();
		// Returns null instead of failing when no helper is found anywhere in the chain.
		return searchHelper == null ? null : searchHelper.getCurrentResponse();
	}
	
	/**
	 * 设置查询响应
	 */
	public void setQueryResponse(NormalQueryResponse response) {
		// Always wraps the response in a new helper stored on this page, replacing whatever this
		// page held or would have inherited.
		setSearchHelper(new SearchHelper(response));
		change();
	}

	public Poi getPoiReturn() {
		// No fallback here: only a place stored on this page itself is returned, otherwise null.
		return (Poi) getBundle().getSerializable(KEY_POI_RETURN);
	}

	public void setPoiReturn(Poi poiReturn) {
		getBundle().putSerializable(KEY_POI_RETURN, poiReturn);
		change();
	}

	
	/**
	 * 获取上个页面的数据
	 * @return 如果获取不到或者页面数据类型不匹配则返回null
	 */
	public SearchPageData getPrevPageData() {
		// Requires this data to be attached to a page; a page with no predecessor ends every
		// fallback chain.
		BasePage prevPage = getPage().getPrev();
		if (prevPage == null) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 没有获取到页面");
			}
			return null;
		}
		PageData pageData = prevPage.getPageData();
		// Any other PageData type also ends the chain, so a non-search page between two search
		// pages stops inheritance.
		if (pageData instanceof SearchPageData) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 获取页面数据成功");
			}
			return (SearchPageData) pageData;
		} else {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 获取页面失败：类型不匹配(pageClass = " + prevPage.getClass().getName() + ",pageDataClass = " + pageData.getClass().getName() + ")");
			}
			return null;
		}
	}

	/** The current route's points (start, via points, end), handed back with a picked place. */
	public Poi[] getRoutePois() {
		// Collects the route's points in travel order: start, then the via points, then end.
		RoutePoisInfo info = NaviRouteManager.getInstance().getRoutePoisInfo();
		java.util.ArrayList<Poi> pois = new java.util.ArrayList<Poi>();
		// Without route info the list stays empty and the result is a zero-length array, not null.
		if (info != null) {
			if (info.getStartPoi() != null) {
				pois.add(info.getStartPoi());
			}
			pois.addAll(info.getViaPois());
			if (info.getEndPoi() != null) {
				pois.add(info.getEndPoi());
			}
		}
		// Example: start S, vias V1 and V2, no end gives [S, V1, V2]; an absent start or end is
		// skipped, not stored as null.
		return pois.toArray(new Poi[pois.size()]);
	}
}
