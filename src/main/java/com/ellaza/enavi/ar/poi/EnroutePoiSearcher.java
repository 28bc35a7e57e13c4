/*
 * Along-route search that runs an online query first and, on some failures, an offline one,
 * reporting through a single callback. Both query objects exist from construction; the online flag
 * records which one is current and decides where results are read from. Each completion converts
 * at most 20 items to PoiInfo tagged as along-search points and wraps them in a SearchResult with
 * no PoiSearch attached.
 */
package com.ellaza.enavi.ar.poi;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.OfflineEnroutePoiSearch;
import com.ellaza.poiquery.OnlineEnroutePoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;

/**
 * 沿途搜索<br>
 * 先进行在线查询，在线查询失败时切换到离线查询。
 */
public class EnroutePoiSearcher {

	/**
	 * Hard cap on items read from one result, applied regardless of params.getMaxResultNum().
	 */
	private static final int MAX_POI_COUNT = 20;

	private SearchResult result;
	private EnrouteListener onlineListener = new EnrouteListener();
	private EnrouteListener offlineListener = new EnrouteListener();
	private OnlineEnroutePoiSearch onlineSearch = new OnlineEnroutePoiSearch();
	private OfflineEnroutePoiSearch offlineSearch = new OfflineEnroutePoiSearch();
	private AlongRouteParams params;
	private EnrouteResultCallback callback;
	/**
	 * Set by searchOnline and cleared by searchOffline; fetchPoiItems and the failure branch read
	 * it to know which query reported.
	 */
	private boolean online = true;

	/**
	 * 创建一个沿途查询的enroutePoiSearch
	 * 
	 * @param params
	 *            搜索参数
	 * @param callback
	 *            搜索结果回调函数
	 */
	public EnroutePoiSearcher(AlongRouteParams params, EnrouteResultCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	/** 进行在线查询 */
	private void searchOnline() {
		online = true;
		onlineSearch.addListener(onlineListener);
		onlineSearch.setKeyword(params.getKeyword());
		// The online query takes the route as route links, while the offline one is given the
		// RouteBase and the car position directly.
		onlineSearch.setRouteLinksWithRouteBase(params.getRoute());
		onlineSearch.setMaxPoiCount(params.getMaxResultNum());
		// The range is the online diffusion distance here and the offline search width below;
		// maxDistance is used for both highway and non-highway distances.
		onlineSearch.setDiffusionDistance(params.getRange());
		// 高速公路上沿途查询距离
		onlineSearch.setSearchDistanceOnHighway(params.getMaxDistance());
		// 非高速公路上沿途查询距离
		onlineSearch.setSearchDistanceOnNonhighway(params.getMaxDistance());
		onlineSearch.setDataPreference(DataPreference.PREFERENCE_ONLINE_ONLY.getValue());
		onlineSearch.query();
	}

	/** 离线参数赋值 */
	private void searchOffline() {
		online = false;
		offlineSearch.addListener(offlineListener);
		offlineSearch.setKeyword(params.getKeyword());
		offlineSearch.setCarPosition(params.getCenter());
		offlineSearch.setEnrouteSearchDistance(params.getMaxDistance());
		offlineSearch.setEnrouteSearchWidth(params.getRange());
		offlineSearch.setRoute(params.getRoute());
		offlineSearch.setMaxPoiCount(params.getMaxResultNum());
		offlineSearch.setDataPreference(DataPreference.PREFERENCE_OFFLINE_ONLY.getValue());
		offlineSearch.query();
	}

	/**
	 * 根据poi条目列表<br>
	 * 构造POI信息列表
	 * 
	 * @return POI信息列表
	 */
	private ArrayList<PoiInfo> convertResults() {
		ArrayList<PoiItem> result = fetchPoiItems();
		ArrayList<PoiInfo> convert = new ArrayList<>();
		if (result != null && result.size() > 0) {
			for (PoiItem poiItem : result) {
				PoiInfo poiInfo = PoiItemConverter.convert(poiItem);
				poiInfo.addPointType(PointType.ALONG_SEARCH_POINT);
				convert.add(poiInfo);
			}
		}
		return convert;
	}

	/**
	 * 从查询结果中取出所有Poi条目
	 * 
	 * @return Poi条目列表
	 */
	private ArrayList<PoiItem> fetchPoiItems() {
		ArrayList<PoiItem> poiItems = new ArrayList<>();
		PoiSearchResult searchResult;
		if (online) {
			searchResult = onlineSearch.getSearchResult();
		} else {
			searchResult = offlineSearch.getSearchResult();
		}
		// Example: a result reporting 35 items yields the first 20; one reporting 0 yields an
		// empty list.
		int num = searchResult.getCurrentPoiNum();
		if (num > MAX_POI_COUNT) {
			num = MAX_POI_COUNT;
		}
		for (int i = 0; i < num; i++) {
			poiItems.add(searchResult.getPoiItemByIndex(i));
		}
		return poiItems;
	}

	/** 查询开始 */
	public void start() {
		// Null or invalid params start nothing, so no callback is ever made.
		if (params != null && params.isValid()) {
			searchOnline();
		}
	}

	/** 查询取消 */
	public void cancel() {
		// Either query may be the current one, so both are cancelled.
		if (onlineSearch != null) {
			onlineSearch.cancel();
		}
		if (offlineSearch != null) {
			offlineSearch.cancel();
		}
	}

	/** 沿途搜索结果监听器，在线查询失败时转为离线查询 */
	class EnrouteListener implements EnroutePoiSearch.EnroutePoiSearchListener {

		@Override
		public void onEnroutePoiSearch(int type, Object result) {
			switch (type) {
			case 5: // 查询完成
				ArrayList<PoiInfo> poiList = convertResults();
				// The PoiSearch is null here, so the session getters that delegate to it cannot be
				// used on this result; status and result code both carry RESP_NONE.
				EnroutePoiSearcher.this.result = new SearchResult(null, poiList, ResponseCode.RESP_NONE);
				EnroutePoiSearcher.this.result.setResultCode(ResponseCode.RESP_NONE);
				if (callback != null) {
					callback.onSearchResult(EnroutePoiSearcher.this.result);
				}
				break;
			case 2: // 查询取消
				EnroutePoiSearcher.this.result = new SearchResult(null, null, ResponseCode.RESP_QUERY_CANCELED);
				EnroutePoiSearcher.this.result.setResultCode(ResponseCode.RESP_QUERY_CANCELED);
				if (callback != null) {
					callback.onSearchResult(EnroutePoiSearcher.this.result);
				}
				break;
			case 4: // 查询失败
				PoiSearchErrorInfo info = (PoiSearchErrorInfo) result;
				// Falls back to offline only while the online query is current and the failure is
				// neither a cancellation nor no result; for example an online 1006 starts the
				// offline query, while an online 1008 or any offline failure is delivered with
				// that code.
				if (online && (ResponseCode.fromCode(info.code) != ResponseCode.RESP_QUERY_CANCELED && ResponseCode.fromCode(info.code) != ResponseCode.RESP_NO_RESULT)) {
					searchOffline();
				} else {
					EnroutePoiSearcher.this.result = new SearchResult(null, null, ResponseCode.fromCode(info.code));
					EnroutePoiSearcher.this.result.setResultCode(ResponseCode.fromCode(info.code));
					if (callback != null) {
						callback.onSearchResult(EnroutePoiSearcher.this.result);
					}
				}
			default:
				break;
			}
		}
	}

	/** 回调接口 */
	static abstract interface EnrouteResultCallback {
		void onSearchResult(SearchResult result);
	}
}
