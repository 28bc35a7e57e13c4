/*
 * Singleton that runs an along-route POI search for a keyword and reports results to a single
 * listener. search cancels any earlier task, builds fixed parameters around the current route's
 * first destination and starts an EnroutePoiSearcher. That searcher's callback decorates and
 * stores the list it returns. refresh repeats the last keyword and reset cancels the search and
 * clears its state. The listener receives null whenever results are cleared.
 */
package com.ellaza.enavi.ar.poi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.enavi.ar.R;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

/**
 * 沿途搜索POI管理类，单例
 */
public class PoiSearchManager {

	/**
	 * The holder class creates INSTANCE the first time getInstance runs, and JVM class
	 * initialization ensures it is created only once.
	 */
	private static final class InstanceHolder {
		public static final PoiSearchManager INSTANCE = new PoiSearchManager();
	}

	public static PoiSearchManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private EnroutePoiSearcher searchTask;
	private SearchListener listener;

	/**
	 * Keyword of the last search that actually started; refresh and decorateResults read it again
	 * later.
	 */
	private String searchType;
	private ArrayList<PoiInfo> results;
	private PoiSearchManager() {
	}

	/**
	 * 加油站
	 */
	public static final String gasStation = "加油站";
	/**
	 * 银行
	 */
	public static final String bank = "银行";
	/**
	 * 汽车服务
	 */
	public static final String carService = "汽车服务";
	/**
	 * 厕所
	 */
	public static final String toilet = "厕所";

	/**
	 * 重置
	 */
	public void reset() {
		clearSearchTask();
		results = null;
		searchType = null;
		if(listener != null){
			listener.onResults(results);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// With no earlier keyword, whether null or empty, there is nothing to repeat, so the
		// listener is not notified either.
		if (TextUtils.isEmpty(searchType)) {
			return;
		}
		results = null;
		if (listener != null) {
			listener.onResults(results);
		}
		search(searchType);
	}

	/**
	 * 开始搜索
	 * 
	 * @param keyword
	 *            搜索关键词
	 * @return 是否请求下发
	 */
	public boolean search(String keyword) {
		boolean result = false;
		// Runs before the route check, so even a call that returns false stops the old search.
		clearSearchTask();
		RouteBase route = NaviSession.getInstance().getRoute();
		if (route != null) {
			// Searches around destination 0 of the route plan, and the city is looked up from that
			// same point.
			Point center = route.getPlan().getDestination(0).pos;
			AlongRouteParams params = new AlongRouteParams(center, keyword, route);
			String city = WorldManager.getInstance().getRegionNameByPosition(center, 1);
			params.setCity(city);

			params.setRouteDistance(10);
			params.setRange(3000);
			params.setMaxRadius(200);
			params.setMaxDistance(50000);
			params.setMaxResultNum(20);
			params.setCompensation(false);
			params.setPreference(DataPreference.PREFERENCE_PREFER_ONLINE);
			// Stored only once a route exists, so a false return leaves the previous keyword in
			// place.
			this.searchType = keyword;
			searchTask = new EnroutePoiSearcher(params, callback);
			SearchManager.getInstance().startSearch(searchTask);
			result = true;
		}
		return result;
	}

	/**
	 * 获取搜索结果
	 * 
	 * @return 结果列表
	 */
	public ArrayList<PoiInfo> getResults() {
		return results;
	}

	/**
	 * 清除前一次搜索条件
	 */
	public void clearSearchTask() {
		if (searchTask != null) {
			searchTask.cancel();
			searchTask = null;
		}
	}

	/**
	 * 取消POI请求
	 */
	private void cancelRequest() {
		if (searchTask != null) {
			searchTask.cancel();
		}
	}

	/**
	 * 设置回调监听器
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * 移除回调监听器
	 */
	public void removeListener() {
		listener = null;
	}

	/**
	 * 更新搜索结果，并触发回调
	 * 
	 * @param results
	 *            搜索结果
	 */
	private void updateResults(ArrayList<PoiInfo> results) {
		this.results = results;
		if (listener != null) {
			listener.onResults(results);
		}
	}

	/**
	 * 设置POI信息
	 * 
	 * @param results
	 *            搜索结果
	 */
	private void decorateResults(ArrayList<PoiInfo> results) {
		String type = searchType;
		// With no stored keyword, the results are passed on undecorated.
		if (type != null) {
			int index = 0;
			switch (type) {
			case gasStation:
				type = "710,700";
				index = R.drawable.ar_alone_search_gas_station_h;
				break;
			case bank:
				type = ",800";
				index = R.drawable.ar_alone_search_bank_h;
				break;
			case carService:
				type = "700,700";
				index = R.drawable.ar_alone_search_car_service_h;
				break;
			case toilet:
				type = "H00,H00";
				index = R.drawable.ar_alone_search_toilet_h;
				break;
			// An unknown keyword gets a null type code and icon index 0, but its label is still
			// set to the keyword.
			default:
				type = null;
				index = 0;
				break;
			}
			for (PoiInfo info : results) {
				info.setNdsPoint(new NdsPoint(info.getPosition()));
				info.setType(type);
				info.setLabel(searchType);
				info.setIndex(index);
			}
		}
	}

	/**
	 * {@link EnroutePoiSearcher.EnrouteResultCallback}回调
	 */
	private EnroutePoiSearcher.EnrouteResultCallback callback = new EnroutePoiSearcher.EnrouteResultCallback() {

		@Override
		public void onSearchResult(SearchResult searchResult) {
			ResponseCode code = searchResult.getStatus();
			// Only RESP_NONE is handled; any other status leaves the stored results unchanged and
			// sends the listener nothing.
			switch (code) {
			case RESP_NONE:
				ArrayList<PoiInfo> responseResult = searchResult.getPoiList();
				// A null or empty list is reported to the listener as null, not as an empty list.
				if (responseResult == null || responseResult.size() == 0) {
					results = null;
					if (listener != null) {
						listener.onResults(results);
					}
					break;
				}
				// Decorating before updateResults means the listener sees each result's type,
				// label and icon already set.
				decorateResults(responseResult);
				updateResults(responseResult);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 沿途搜索监听器
	 */
	public interface SearchListener {
		/**
		 * 搜索回调
		 * 
		 * @param data
		 *            搜索结果
		 */
		void onResults(ArrayList<PoiInfo> data);
	}

}
