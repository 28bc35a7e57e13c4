/*
 * Keyword search over routeParams that picks an only-offline or only-online source from the stored
 * preference and, for the two PREFER settings, retries once with the other source after a failure.
 * A PREFER setting also arms one 5-second timer that reports RESP_TIMEOUT through onResult. Pages
 * are followed automatically: each page is converted and kept in pagePois until no next page
 * remains, then the combined list is delivered once through the callback.
 */
package com.ellaza.enavi.ar.poi;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

/**
 * 该搜索工具类自动切换离线/在线的搜索数据源，同时自动判断是否需要继续查询下一页。<br>
 * 搜索结果通过PreferenceResultCallback回调输出。
 */
public class PreferencePoiSearcher extends AbstractPoiSearcher {
	private static final int MAX_RESULT_COUNT = 20;
	private AlongRouteParams routeParams;
	private SearchResult result;
	/**
	 * Items gathered from earlier pages of the current query; startSearch clears it, so a fallback
	 * restart drops them.
	 */
	private ArrayList<PoiInfo> pagePois = new ArrayList<>();
	private CountDownTimer timeoutTimer;
	private PreferenceResultCallback callback;
	/**
	 * The ONLY source used by the running query, compared with the stored preference to decide a
	 * fallback.
	 */
	private DataPreference currentPreference;

	/**
	 * 创建一个“读取偏好参数数据源”的搜索工具
	 * 
	 * @param params 构造搜索参数
	 * @param callback 结果回调接口
	 */
	public PreferencePoiSearcher(AlongRouteParams params, PreferenceResultCallback callback) {
		poiSearch = PoiSearchFactory.create();
		routeParams = params;
		this.callback = callback;
	}

	/** 使用自动转换后的数据源重新启动搜索 */
	private void restartWithPreference(DataPreference pref) {
		// 先取消当前查询，再释放并新建查询对象
		poiSearch.cancelSearch();
		// release() clears and nulls the old object, so a new one must be created before
		// startSearch uses it.
		release();
		poiSearch = PoiSearchFactory.create();
		startSearch(pref);
	}

	/**
	 * 如果错误时根据返回的错误信息，判断需要如何切换可选的数据源。<br>
	 * 
	 * 切换原则：<br>
	 * 每搜索一次，首先使用优先级数据源搜索，如果发生无数据或查询失败的情况，切换到另一个数据源进行搜索，如果继续发生查询失败或超时，则放弃搜索，直接回调参出。
	 * 
	 * @param errCode 搜索返回的错误码
	 * @return 不为null时，返回切换后的数据源；为null表示不需要切换，直接回调出去。
	 */
	private DataPreference fallbackPreference(ResponseCode errCode) {
		DataPreference curPref = null;
		// RESP_NONE never falls back, even with an empty list. Example: stored PREFER_ONLINE, the
		// first query runs ONLINE_ONLY and fails with 1006, giving OFFLINE_ONLY; if that fails
		// too, current is OFFLINE_ONLY, null is returned and the error is delivered.
		if (errCode != ResponseCode.RESP_NONE) {
			DataPreference origPref = routeParams.getPreference(); // 原数据源
			DataPreference pref = currentPreference; // 当前正在使用的数据源
			if (origPref == DataPreference.PREFERENCE_PREFER_ONLINE && pref == DataPreference.PREFERENCE_ONLINE_ONLY) {
				// 在线优先指定的，如果在线优先查询失败，则切换成离线再查一次
				curPref = DataPreference.PREFERENCE_OFFLINE_ONLY;
			} else if (origPref == DataPreference.PREFERENCE_PREFER_OFFLINE && pref == DataPreference.PREFERENCE_OFFLINE_ONLY) {
				// 离线优先指定的，如果离线优先查询失败，则切换成在线再查一次
				curPref = DataPreference.PREFERENCE_ONLINE_ONLY;
			}
		}
		return curPref;
	}

	/** 将构造函数中的参数应用到查询对象，其中数据源偏好参数使用preference */
	private void startSearch(DataPreference preference) {
		// Resets the flag so a restart after a cancel is not reported as cancelled; with invalid
		// params no query starts and no result follows from it.
		cancelled = false;
		pagePois.clear();
		if (routeParams != null && routeParams.isValid()) {
			currentPreference = preference;
			poiSearch.setDataPreference(preference.getValue());
			applySearchParams();
			poiSearch.addListener(new SearchListener());
			poiSearch.searchWithKeyword(routeParams.getKeyword());
		}
	}

	/** 回调输出 */
	private void deliverResult(ResponseCode resp) {
		if (callback != null) {
			// Loads the next page instead of delivering; its completion comes back here through
			// onResult, so pages of 20, 20 and 7 items reach the callback as one list of 47.
			if (poiSearch.hasNextPage()) {
				pagePois.addAll(convertResults());
				poiSearch.loadNextPage();
			} else {
				ArrayList<PoiInfo> poiList = new ArrayList<>(pagePois);
				poiList.addAll(convertResults());
				result = new SearchResult(poiSearch, poiList, resp);
				result.setResultCode(resp);
				callback.onSearchResult(result);
			}
		}
	}

	/**
	 * 离线优先或在线优先时创建超时定时器，计时结束后停止查询，并报超时失败
	 */
	private void startTimer() {
		DataPreference param = routeParams.getPreference();
		// The timer is armed only here, once per start(), so a fallback restart runs without a
		// timeout; a null preference arms none.
		if (param == DataPreference.PREFERENCE_PREFER_OFFLINE || param == DataPreference.PREFERENCE_PREFER_ONLINE) {
			timeoutTimer = new CountDownTimer(5000, 5000) {
				@Override
				public void onFinish() {
					poiSearch.cancelSearch();
					onResult(ResponseCode.RESP_TIMEOUT);
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			};
			timeoutTimer.start();
		}
	}

	/**
	 * 根据查询参数确定使用的数据源
	 * 
	 * @return 要使用的数据源
	 */
	private DataPreference resolvePreference() {
		DataPreference pref = DataPreference.PREFERENCE_OFFLINE_ONLY;
		if (routeParams.getPreference() == null) {
			// 未设置时默认使用离线数据源
			routeParams.setPreference(DataPreference.PREFERENCE_OFFLINE_ONLY);
			pref = DataPreference.PREFERENCE_OFFLINE_ONLY;
		} else {
			switch (routeParams.getPreference()) {
			case PREFERENCE_OFFLINE_ONLY:
			case PREFERENCE_PREFER_OFFLINE:
				pref = DataPreference.PREFERENCE_OFFLINE_ONLY;
				break;
			case PREFERENCE_ONLINE_ONLY:
			case PREFERENCE_PREFER_ONLINE:
				pref = DataPreference.PREFERENCE_ONLINE_ONLY;
				break;
			default:
				// 默认使用离线查询
				routeParams.setPreference(DataPreference.PREFERENCE_OFFLINE_ONLY);
				pref = DataPreference.PREFERENCE_OFFLINE_ONLY;
			}
		}
		return pref;
	}

	/** 将routeParams中的设置应用到poiSearch中 */
	private void applySearchParams() {
		poiSearch.setCenter(routeParams.getCenter());
		// The default range of -1, like zero limits and empty host or city strings, leaves the
		// PoiSearch's own settings in place.
		if (routeParams.getRange() > 0) {
			poiSearch.setRange(routeParams.getRange());
		}
		poiSearch.forceNearBy(poiSearch.isNearBy());
		if (!TextUtils.isEmpty(routeParams.getUrlHost())) {
			poiSearch.setUrlHost(routeParams.getUrlHost());
		}
		if (!TextUtils.isEmpty(routeParams.getCity())) {
			poiSearch.setCity(routeParams.getCity());
		}
		if (routeParams.getMaxResultNum() > 0) {
			poiSearch.setMaxResultNum(routeParams.getMaxResultNum());
		}
		if (routeParams.getMaxDistance() > 0) {
			poiSearch.setMaxDistance(routeParams.getMaxDistance());
		}
		if (routeParams.getMaxRadius() > 0) {
			poiSearch.setMaxRadius(routeParams.getMaxRadius());
		}
		poiSearch.enableCompensation(routeParams.isCompensation());
	}

	/** 根据搜索得到的POI条目构造POI信息列表 */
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

	/** 从搜索结果中抽取出POI条目列表 */
	private ArrayList<PoiItem> fetchPoiItems() {
		ArrayList<PoiItem> poiItems = new ArrayList<>();
		int num = poiSearch.getSearchResult().getCurrentPoiNum();
		// Each page contributes at most 20 items, e.g. 35 reported items yield the first 20.
		if (num > MAX_RESULT_COUNT) {
			num = MAX_RESULT_COUNT;
		}
		for (int i = 0; i < num; i++) {
			poiItems.add(poiSearch.getSearchResult().getPoiItemByIndex(i));
		}
		return poiItems;
	}

	@Override
	public void start() {
		// Runs before the preference is resolved, so it reads the preference exactly as the caller
		// set it.
		startTimer();
		DataPreference pref = resolvePreference();
		startSearch(pref);
	}

	@Override
	protected void onResult(ResponseCode resp) {
		// Cancelling the timer first stops a pending timeout from reporting a second result for
		// this query.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		DataPreference fallbackPreference = fallbackPreference(resp);
		// Cancellations, whether reported by the engine or forced by the cancelled flag, are
		// delivered as they are and never retried.
		if (fallbackPreference != null && resp != ResponseCode.RESP_QUERY_CANCELED && !cancelled) {
			restartWithPreference(fallbackPreference);
		} else {
			deliverResult(resp);
		}
	}

	@Override
	public AbstractSearchSession getSession() {
		// Null until a result has been delivered.
		return getResult();
	}

	@Override
	public SearchParams getParams() {
		return getRouteParams();
	}

	public SearchResult getResult() {
		return result;
	}

	public AlongRouteParams getRouteParams() {
		return routeParams;
	}

	/** 定义本类的结果输出回调函数 */
	static interface PreferenceResultCallback {
		/**
		 * 查询结束后的回调函数
		 * 
		 * @param result
		 *            查询结果
		 */
		void onSearchResult(SearchResult result);
	}
}
