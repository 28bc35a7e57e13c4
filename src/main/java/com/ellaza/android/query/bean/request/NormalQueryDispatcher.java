/*
 * Runs one POI keyword search across an online HTTP service and an offline keyword search, then
 * passes a single NormalQueryResponse to the request's listener on the main thread. search()
 * starts the side chosen by netMode. Each side's callback stores its response in onlineResponse or
 * offlineResponse and calls checkAndFinish, which does one of three things: starts the other side
 * as a fallback through tryStartSearch, keeps waiting, or calls selectAndDeliver. For online-first
 * searches only, a Timer can start the offline side early after timeoutMillis. Status bits
 * gathered in searchStatusCode travel with the delivered response, and processEnabled lets one
 * delivery through until it is set again.
 */
package com.ellaza.android.query.bean.request;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ResponseParser;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest.Parameters;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.QueryCallbackHub;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.search.KeywordPoiSearch;
import com.ellaza.android.query.poisearch.search.KeywordPoiSearchEvent;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.util.QueryUtils;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.mapdal.PoiItem;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用分发器
 */
public class NormalQueryDispatcher {

	/**
	 * Key looked up in the request's caller params by isCityPutRequested; a Boolean true stored
	 * there makes searchOnline send the city parameter.
	 */
	public static final String KEY_SEARCH_PUT_CITY = "key_for_search_put_city";
	
	/**
	 * Each status constant is a distinct bit, so addStatusFlag can OR several into
	 * searchStatusCode; for example an online timeout followed by an offline success gives 0x0008
	 * | 0x0020 = 0x0028.
	 */
	public static final int STATUS_ONLINE_SUCCESS = 0x0001; // 在线搜索成功
	public static final int STATUS_ONLINE_NETWORK_ERROR = 0x0002; // 网络数据异常
	public static final int STATUS_ONLINE_NO_DATA = 0x0004; // 在线搜索没有数据
	public static final int STATUS_ONLINE_TIMEOUT = 0x0008; // 在线超时
	public static final int STATUS_ONLINE_NETWORK_TIMEOUT = 0x0010; // 在线网络请求超时
	public static final int STATUS_OFFLINE_SUCCESS = 0x0020; // 离线搜索成功
	public static final int STATUS_OFFLINE_ERROR = 0x0040; // 离线搜索出错
	public static final int STATUS_ONLINE_SERVER_ERROR = 0x0080; // 在线服务器返回错误码
	public static final int STATUS_OFFLINE_NO_RESULT = 0x0100; // 离线搜索没有结果

	/**
	 * Set by search() for online-first runs and cleared for offline-first runs, so the delivered
	 * code also shows which side was tried first.
	 */
	public static final int STATUS_IS_ONLINE = 0x0400; // 是否在线结果的过滤转态位
	public static final int STATUS_FLAG_2048 = 0x0800;

	/**
	 * Shared hub that tracks each pending search under this dispatcher's hashCode string: onAdd
	 * when a search starts, onRemove when its callback arrives.
	 */
	private QueryCallbackHub taskManager = QueryCallbackHub.getInstance();
	/**
	 * Accumulated status bits; only search() clears a bit, and deliverResponse copies the value
	 * into the delivered response.
	 */
	private int searchStatusCode = 0;

	/**
	 * Gate for the fallback search: tryStartSearch refuses while this is false and sets it false
	 * when it starts the other side, so the fallback runs at most once per setParticipating(true).
	 */
	private boolean participating;
	// 是否可以参与
	private boolean isParticipating() {
		return participating;
	}

	public void setParticipating(boolean participating) {
		this.participating = participating;
	}

	/**
	 * Chooses which side search() starts; it must be set through setNetMode before search(),
	 * because a switch on a null enum throws NullPointerException.
	 */
	private NetMode netMode;
	private Timer searchTimer;
	private TimerTask searchTimerTask;
	/**
	 * Delay in milliseconds before the online-first timeout fires; zero or below disables the
	 * timer in scheduleTimeout.
	 */
	private int timeoutMillis = 5000;
	private NormalQueryRequest request;

	/**
	 * Parameters for the online side; tryStartSearch fills this with a clone of offlineParams when
	 * an offline-first search falls back online.
	 */
	private Parameters onlineParams = null;
	public Parameters getOnlineParams() {
		return onlineParams;
	}

	public void setOnlineParams(Parameters onlineParams) {
		this.onlineParams = onlineParams;
	}

	/**
	 * Parameters for the offline side, built from onlineParams when an online-first search falls
	 * back.
	 */
	private Parameters offlineParams = null;

	public Parameters getOfflineParams() {
		return offlineParams;
	}

	public void setOfflineParams(Parameters offlineParams) {
		this.offlineParams = offlineParams;
	}

	/**
	 * Each response stays null until its side answers. The matching requested flag is set when
	 * that side starts, and isAllResponded compares the two to find searches still pending.
	 */
	private NormalQueryResponse onlineResponse = null;
	private boolean onlineRequested = false;
	private NormalQueryResponse offlineResponse = null;
	private boolean offlineRequested = false;

	// 获取当前响应
	private NormalQueryResponse getCurrentResponse() {
		NormalQueryResponse result = onlineResponse;
		switch (this.netMode) {
		case OFFLINE_FIRST:
			result = offlineResponse;
		case ONLINE_FIRST:
			result = onlineResponse;
		default:
			break;
		}
		return result;
	}

	private NormalQueryResponse getOnlineResponse() {
		return onlineResponse;
	}
	

	private NormalQueryResponse getOfflineResponse() {
		return offlineResponse;
	}

	/**
	 * One-shot guard for deliverResponse, which clears it after handing a response to the
	 * listener.
	 */
	private boolean processEnabled = true;

	public boolean isProcessEnabled() {
		return processEnabled;
	}


	/**
	 * @param processEnabled the processEnabled to set
	 */
	public void setProcessEnabled(boolean processEnabled) {
		this.processEnabled = processEnabled;
	}


	/**
	 * Side that selectAndDeliver tries first; selectAndDeliver flips it when that side is not
	 * ready.
	 */
	private boolean onlinePreferred = netMode == NetMode.ONLINE_FIRST;

	public static String formatPoint(int x, int y) {
		// Scales both fixed-point coordinates down by 100000 and prints y before x. Callers pass
		// (p.y, p.x), so a point (11640000, 3990000) becomes "116.4,39.9".
		return "" + (((double) y) / 100000) + "," + (((double) x) / 100000);
	}


	public NormalQueryDispatcher(NormalQueryRequest request) {
		// The request supplies the listener, filter options, caller params and the reusable
		// offline search, and it receives the cached and last responses.
		this.request = request;
	}

	/**
	 * 开始搜索，try new search
	 */
	private boolean startSearch() {
		// Non-forced attempt: it goes ahead only when every started side has answered and the
		// netMode side has no ready result.
		return tryStartSearch(false);
	}

	private boolean tryStartSearch(boolean checkOnly) {
		// Starts the side opposite netMode as a fallback and returns true when it does. With
		// checkOnly true, as the timeout task calls it, the pending and ready checks are skipped,
		// so the offline search can start while the online request is still out.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + this.netMode);
		}
		// 如果没有参与权限则直接退出
		if (!isParticipating()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 参与开关状态为关，参与失败");
			}
			return false;
		}
		// 非强制时，若仍有请求未响应或首选数据已就绪则直接退出
		if (!checkOnly && (!isAllResponded()
				|| (this.netMode == NetMode.ONLINE_FIRST ? isOnlineReady()
						: isOfflineReady()))) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			return false;
		}

		// Cleared before starting so that later callbacks and the timer cannot start the fallback
		// a second time.
		setParticipating(false);

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ," + "netMode=" + this.netMode);
		}

		switch (this.netMode) {
		case ONLINE_FIRST: // 在线优先
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			// The timer is not needed once the offline side is starting; this also stops it when
			// the timer task itself is the caller.
			cancelTimeout();
			// Offline parameters default to a copy of the online ones with the online flag turned
			// off.
			if (offlineParams == null) {
				offlineParams = (Parameters) onlineParams.clone();
				offlineParams.setOnline(false);
			}
			// Reset to page 1 so runOfflineSearch creates a new search instead of paging an
			// earlier one.
			offlineParams.setPageNum(1);
			startOfflineSearch();
			break;
		case OFFLINE_FIRST: // 离线优先
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			if (onlineParams == null) {
				onlineParams = (Parameters) offlineParams.clone();
				onlineParams.setOnline(true);
			}
			// A fallback online search always asks the server for the first page.
			onlineParams.setPageNum(1);
			searchOnline();

			break;
		default:
			break;
		}
		// 返回参与成功
		return true;
	}

	/**
	 * 检测数据是否就绪，就绪则回调，否则尝试启动另一路搜索
	 */
	private void checkAndFinish() {
		// Called from every search callback and after the filter config arrives. If either side is
		// ready it delivers at once. Otherwise it tries the fallback and waits. Example: in an
		// online-first search whose online answer fails, neither side is ready, so startSearch
		// launches the offline search and returns; the offline callback later comes back here and
		// delivers.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		if (!isOnlineReady() && !isOfflineReady()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> ");
			}

			if (startSearch()) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				return;
			}

			// The fallback was refused or is already running. Keep waiting while a started side is
			// still out; once all have answered, deliver even though nothing is ready.
			if (!isAllResponded()) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				return;
			}
		}

		selectAndDeliver();
	}

	/**
	 * 判断在线数据是否准备好
	 */
	private boolean isOnlineReady() {
		// Ready means a valid online response whose own status code is 0. The failure responses
		// built in the callbacks carry non-zero codes, so they count as answered but never as
		// ready.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ," + "onlineResponse=" + onlineResponse);
		}
		return isOnlineValid() && onlineResponse.getStatusCode() == 0;
	}

	/**
	 * 判断离线数据是否准备好
	 */
	private boolean isOfflineReady() {
		// Ready means the offline side answered with status code 0.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ," + "offlineResponse=" + offlineResponse);
		}
		return isOfflineResponded() && offlineResponse.getStatusCode() == 0;
	}

	/**
	 * 判断是否所有查询都有返回响应
	 */
	private boolean isAllResponded() {
		// A side is pending only when it was requested and has not answered, and an online answer
		// that names a filter does not count until the filter config is on the request. With
		// nothing requested the result is true.
		boolean allResponded = !(onlineRequested && (onlineRequested ? !isOnlineValid()
				: onlineResponse == null))
				&& !(offlineRequested && (offlineRequested ? !isOfflineResponded()
						: offlineResponse == null));

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "正在判断所有请求是否响应完毕：" + allResponded);
		}

		return allResponded;
	}

	/**
	 * 判断在线数据是否有效
	 */
	private boolean isOnlineValid() {
		// An online response that names a filter stays invalid until request.getSortOrFilters() is
		// non-null, which makes checkAndFinish wait for fetchFilterConfig before delivering.
		return onlineResponse != null
				&& !(onlineResponse.getFilter() != null && this.request
						.getSortOrFilters() == null);
	}

	/**
	 * 判断离线数据是否已返回
	 */
	private boolean isOfflineResponded() {
		// The offline side has no filter step, so any stored response counts as an answer.
		final boolean responded = offlineResponse != null;
		if (Log.isLoggable(LogTag.QUERY_DATA, 2)) {
			final String msg = " -->> " + "isOfflineResponded = " + responded;
			Log.d(LogTag.QUERY_DATA, msg);
			LogUtil.printConsole(msg);
		}
		return responded;
	}

	/**
	 * 判断当前的偏好和网络偏好设置是否匹配
	 */
	private boolean isPreferenceMatched() {
		// True while onlinePreferred still points at the netMode side; selectAndDeliver uses this
		// to switch sides only once.
		return (this.onlinePreferred == (this.netMode == NetMode.ONLINE_FIRST));
	}

	/**
	 * 选择数据并回调给前端
	 */
	private void selectAndDeliver() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Takes the preferred side's response if it is ready. If not, and the preference still
		// matches netMode, it flips the preference and runs again. On that pass the preference no
		// longer matches, so a side that is still not ready gives way to the netMode side's
		// response. Example: when online-first and online failed, a ready offline response is
		// delivered; when both failed, the online one is.
		NormalQueryResponse selected = this.onlinePreferred ? onlineResponse
				: offlineResponse;
		if (!(this.onlinePreferred ? isOnlineReady() : isOfflineReady())) {
			if (isPreferenceMatched()) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				this.onlinePreferred = !this.onlinePreferred;
				selectAndDeliver();
				return;
			} else {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				selected = this.netMode == NetMode.ONLINE_FIRST ? onlineResponse
						: offlineResponse;
			}
		}

		// 计算完成，返回数据
		deliverResponse(selected);
	}

	/**
	 * 前端返回数据
	 * @param response
	 */
	private synchronized void deliverResponse(NormalQueryResponse response) {
		// Synchronized because callbacks from both sides can reach it; it does nothing once
		// processEnabled is false.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		if (isProcessEnabled()) {

			if (response.isOnline()) {
				// 完成搜索
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> " + "完成搜索，处理在线数据");
				}
				// Delivering the side that is not this dispatcher's netMode turns off
				// participation on the request, and the request's netMode then follows the side
				// that was delivered.
				if (this.netMode != NetMode.ONLINE_FIRST) {
					this.request.setAllowParticipate(false);
				}
				this.request.setNetMode(NetMode.ONLINE_FIRST);
				String searchTypeStr = response.getTopicName();
				// A topic name from the server is added to the online parameters' search types
				// before those parameters are attached to the response.
				if (searchTypeStr != null) {
					getOnlineParams().addSearchType(searchTypeStr);
				}
				response.setParameters(getOnlineParams());
			} else {
				// 完成搜索
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> " + "完成搜索，处理在线数据");
				}
				if (this.netMode != NetMode.OFFLINE_FIRST) {
					this.request.setAllowParticipate(false);
				}
				this.request.setNetMode(NetMode.OFFLINE_FIRST);
				response.setParameters(getOfflineParams());
			}

			// Responses with status -1 are neither cached under their side's parameters nor
			// recorded as the request's last response.
			if (response != null && response.getStatusCode() != -1) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> " + "statusCode="
							+ response.getStatusCode());
				}
				request.cacheHistoryResponse(response.isOnline() ? onlineParams : offlineParams, response);
				request.setLastResponse(response);
			}
			// Cleared before the listener runs, so any later callback that reaches this method is
			// ignored.
			setProcessEnabled(false);
			response.setSearchStatusCode(searchStatusCode);
			// 设置筛选项
			response.setSortOrFilter(request.getSortOrFilters());
			// The online answer arrives on the HTTP thread; listeners update views on the main one.
			final NormalQueryResponse delivered = response;
			new Handler(Looper.getMainLooper()).post(() -> request.getQueryListener().onResponse(delivered));
		}
	}

	/**
	 * 应用筛选项
	 */
	private boolean applyFilters() {
		// Attaches the request's filter options to the online response. When the request has none
		// yet, it starts fetching them and returns false, and fetchFilterConfig then finishes the
		// search. With no online response it returns true.
		boolean result = true;
		if (this.onlineResponse != null) {
			List<SortOrFilter> configs = request.getSortOrFilters();
			final boolean contains = configs != null;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> " + "筛选项：contains=" + contains);
			}
			if (!contains) {
				fetchFilterConfig();
				return false;
			}
			// 筛选项添加
			this.onlineResponse.setSortOrFilter(configs);
		}
		return result;
	}

	/**
	 * 开始在线搜索
	 */
	private void searchOnline() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "在线搜索");
		}
		// Registers the pending search and marks the online side requested before the request goes
		// out, so isAllResponded treats it as pending from now on.
		taskManager.onAdd("" + hashCode());
		onlineRequested = true;

		// Asynchronous GET whose answer is handled by the listener set below.
		HttpHandler handler = HttpHandlers.create();
		handler.setAsync(true);
		handler.setRequest("https://search.example/search2015/search",
						HttpHandler.HttpRequestType.GET); // 搜索

		String keyword = onlineParams.getKeywords();

		// 周边搜索时转换关键词
		if (onlineParams.isNearby() && QueryCallbackHub.getParams() != null) {
			// For nearby searches the hub's shared params may rewrite the keyword before it is
			// sent.
			keyword = QueryCallbackHub.getParams().convertKeyword(keyword);
		}

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> keyword = " + keyword);
		}
		try {
			handler.addParameter("keywords", keyword);

			// 是否发送城市参数
			if (isCityPutRequested()) {
				// Sent only when the caller put Boolean true under KEY_SEARCH_PUT_CITY.
				handler.addParameter("city", onlineParams.getCity());

			}

			String searchType = onlineParams.getSearchTypeStr();
			if (!TextUtils.isEmpty(searchType)) {
				handler.addParameter("search_type", searchType);
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure here is only logged; the request still goes out with the
			// parameters added before it.
			e.printStackTrace();
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> " + "设置参数编码时异常");
			}

		}
		Point location = onlineParams.getLocation();
		Point currLocation = onlineParams.getAchorPoint();
		boolean useLocation = onlineParams.isUseLocation();
		String visitorSrc = onlineParams.getVisitorSrc();
		RectF area = onlineParams.getArea();

		// The zoom is truncated to an int, so 12.7 is sent as 12.
		handler.addParameter("zoom", "" + ((int) onlineParams.getZoom()));

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "area = " + area);
		}

		if (area != null) {
			StringBuilder b = new StringBuilder();
			// Area format is "top,left;bottom,right"; a rect with top 39.9, left 116.3, bottom
			// 39.8 and right 116.5 gives "39.9,116.3;39.8,116.5".
			b.append(area.top).append(",").append(area.left).append(";")
					.append(area.bottom).append(",").append(area.right);
			handler.addParameter("area", b.toString());
		}

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "visitorSrc = " + visitorSrc);
		}

		// Only the value "-1" suppresses visitor_src; any other value is passed on.
		if (!"-1".equals(visitorSrc)) {
			handler.addParameter("visitor_src", visitorSrc);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> " + "visitorSrc参数已经添加");
			}
		}
		// The anchor point is sent only when both coordinates are positive, so a null point or (0,
		// 0) is skipped.
		if (currLocation != null && currLocation.x > 0 && currLocation.y > 0) {
			handler.addParameter("curr_location",
					formatPoint(currLocation.y, currLocation.x));
		}

		// The location point is read only when useLocation is set.
		if (useLocation) {
			handler.addParameter("location",
					formatPoint(location.y, location.x));
		}

		handler.addParameter("relation_deep", "" + onlineParams.getRelationDeep());
		handler.addParameter("page_num", "" + onlineParams.getPageNum());
		handler.addParameter("page_size", "" + onlineParams.getPageSize());
		// Each selected sort or filter option is sent under its own parameter name with the
		// option's value.
		Map<String, SortOrFilterOption> selected = onlineParams.getSelectOptions();
		for (String key : selected.keySet()) {
			SortOrFilterOption option = selected.get(key);
			if ("keywords".equals(key)) {
				handler.addParameter(option.getSortOrFilter().getParamName(), option.getValue());
			} else {
				handler.addParameter(option.getSortOrFilter().getParamName(), option.getValue());
			}
		}

		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine,
					byte[] responseContent) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					final String msg = " -->> " + "在线请求返回结果:" + "responseCode = "
							+ responseCode + ",responseStatusLine = "
							+ responseStatusLine;
					Log.d(LogTag.QUERY, msg);
					LogUtil.printConsole(msg);
				}
				// The raw HTTP code first sets a status bit. Code 200 adds none here because the
				// parsed body decides, and any code not listed, such as 404, adds the
				// network-error bit.
				int statusCode = responseCode;
				taskManager.onRemove("" + NormalQueryDispatcher.this.hashCode());
				switch (statusCode) {
				case 1:
				case 4:
					addStatusFlag(STATUS_ONLINE_SUCCESS);
					break;
				case 5:
					addStatusFlag(STATUS_ONLINE_NO_DATA);
					break;
				case 200:
					break;
				case 202:
				case 504:
					addStatusFlag(STATUS_ONLINE_NETWORK_TIMEOUT);
					break;

				default:
					// 网络请求错误
					addStatusFlag(STATUS_ONLINE_NETWORK_ERROR);
					break;
				}
				// Any answer, good or bad, stops the online timeout.
				cancelTimeout();
				if (responseCode == 200) {
					if (responseContent != null) {
						try {
							// The body is decoded as UTF-8 and parsed into a NormalQueryResponse
							// tied to this request.
							final String content = new String(responseContent, "utf-8");

							onlineResponse = ResponseParser.parse(content,
									NormalQueryResponse.class, request);

							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY,
										" -->> currentDistrict = " + onlineResponse.getCurrentDistrict());
							}
							// 设置在线搜索没有结果标志位
							if (onlineResponse.getStatusCode() == 1) {
								// A parsed status of 1 marks no data; otherwise an online response
								// with status -1 marks a server error.
								addStatusFlag(STATUS_ONLINE_NO_DATA);

								// 设置在线服务器错误标志位
							} else if (onlineResponse.isOnline()) {
								if (onlineResponse.getStatusCode() == -1) {
									addStatusFlag(STATUS_ONLINE_SERVER_ERROR);
								}

							}

							
							// Each POI gets display text for its distance, a direction from the
							// search location when it lacks one, and a PoiItem built from its type
							// code, brand code, name, point and navigation point.
							List<Poi> list = onlineResponse.getPois();
							Integer tempDist = 0;
							if (list != null && list.size() > 0) {
								for (Poi poi :list) {
									// A distance that QueryUtils cannot turn into an Integer gets
									// placeholder text instead of a formatted value.
									tempDist = QueryUtils.toInteger(poi.getDistance());
									if (null == tempDist) {
										poi.setCenterStr("暂无");
									} else {
										poi.setCenterStr(GISUtils.formatDistance(tempDist, 10, GISUtils.DistanceUnit.CN));
									}
									fillDirection(onlineParams.getLocation(),
											poi);
									
									// Brand and type codes come from the lookup helpers below;
									// unmatched values map to 0.
									final int brand = getBrandCode(poi.getBrand());
									int typeCode = toTypeCode(poi.getTypeCode());
									final String name = poi.getName();
									Point naviPoint = new Point(poi.getNaviLon(), poi.getNaviLat());
									poi.setPoiItem(new PoiItem(typeCode, 
											brand, name, poi.getPoint(), naviPoint));
								}
							}
							
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY, " -->> " + "在线数据处理完毕");
							}

							// 增加筛选项
							if (onlineResponse.getFilter() != null && !"null".equals(onlineResponse.getFilter())) {
								// A filter name that is null or the text "null" needs no config.
								// When the config must be fetched, that fetch calls checkAndFinish
								// itself, and isOnlineValid keeps this response from being used in
								// the meantime.
								applyFilters();
							}
							// statusCode is read below only when onlineResponse ends up null, to
							// build a response carrying that code.
							statusCode = 1;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY, " -->> " + "在线搜索，返回数据编码异常");
							}
							onlineResponse = null;
							statusCode = 1001;
						} catch (JsonParseException e) {
							e.printStackTrace();
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY,
										" -->> " + "在线搜索，返回数据json解析异常，异常信息为："
												+ e.getMessage());
							}
							statusCode = 1001;
						} catch (Exception e) {
							e.printStackTrace();
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY, " -->> " + "在线搜索异常");
							}
							onlineResponse = null;
							statusCode = 1001;
						}
					} else {
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, " -->> " + "网络请求未返回数据");
						}
						statusCode = 1000;
					}
				} else {
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, " -->> " + "在线请求失败，网络请求错误码："
								+ responseCode);
					}
					if (responseCode == 503) {
						addStatusFlag(STATUS_ONLINE_NETWORK_ERROR);
					}
				}
				// When no response object exists after a failure, one is built with the failure
				// code: for example 1000 for an empty body, 1001 for a decode or parse failure, or
				// the HTTP code such as 503. isAllResponded then sees the online side as answered
				// while isOnlineReady stays false.
				if (onlineResponse == null) {
					onlineResponse = new NormalQueryResponse();
					onlineResponse.setOnline(true);
					onlineResponse.setStatusCode(statusCode);
					onlineResponse.setCurrentRequest(request);
				}
				checkAndFinish();
			}
		});
		handler.execute();
	}



	private static void fillDirection(Point userLocation, Poi poi) {
		// Keeps a direction the server already supplied and computes one from the user location
		// only when the field is empty.
		if (TextUtils.isEmpty(poi.getDirect())) {
			poi.setDirect(GISUtils.calculateDirection(
					userLocation, poi.getPoint()));
		}
	}
	
	private int toTypeCode(String typeCode){
		// Splits a "left,right" type code on the comma; with one element, that element becomes
		// right and left stays empty. right selects the group and, for some groups, left selects a
		// member. Example: "A10,A00" gives 75, "A30,A00" gives 78, "100" alone gives 1 because
		// left is empty, and empty or unlisted codes give 0. Matching ignores case except for the
		// exact "600" check.
		if (TextUtils.isEmpty(typeCode)) {
			return 0;
		}
		String[] types = typeCode.split(",");
		String left = "";
		String right = "";
		if (types.length >= 2) {
			left = types[0];
			right = types[1];
		} else {
			right = types[0];
		}
		if (right.equalsIgnoreCase("100")) {
			return left.equalsIgnoreCase("140") ? 0 : 1;
		}
		if (right.equalsIgnoreCase("200")) {
			return 0;
		}
		if (right.equalsIgnoreCase("300")) {
			return 9;
		}
		if (right.equalsIgnoreCase("400")) {
			return 105;
		}
		if (right.equals("600"))
		{
			return 105;
		}
		if (right.equalsIgnoreCase("500")) {
			return 14;
		}
		if (right.equalsIgnoreCase("700")) {
			if (left.equalsIgnoreCase("710")) {
				return 231;
			}
			return 0;
		}

		if (right.equalsIgnoreCase("800")) {
			return 68;
		}

		if (right.equalsIgnoreCase("900")) {
			if (left.equalsIgnoreCase("9D0")) {
				return 129;
			}
			if (left.equalsIgnoreCase("960")) {
				return 88;
			}
			if (left.equalsIgnoreCase("930")) {
				return 133;
			}
			return 354;
		}

		if (right.equalsIgnoreCase("A00")) {
			if (left.equalsIgnoreCase("A20")) {
				return 78;
			}
			if (left.equalsIgnoreCase("A10")) {
				return 75;
			}
			return 78;
		}
		if (right.equalsIgnoreCase("B00"))
		{
			return 0;
		}
		
		if (right.equalsIgnoreCase("C00")) {
			return 0;
		}

		if (right.equalsIgnoreCase("D00")) {
			return 93;
		}
		if (right.equalsIgnoreCase("E00")) {
			return 0;
		}

		if (right.equalsIgnoreCase("F00")) {
			return 0;
		}
		if (right.equalsIgnoreCase("H00")) {
			if (left.equalsIgnoreCase("H70")) {
				return 192;
			}
			return 0;
		}
		if (right.equalsIgnoreCase("G00")) {
			if (left.equalsIgnoreCase("G90")) {
				return 227;
			}
			if (left.equalsIgnoreCase("G11")) {
				return 212;
			}
			return 0;
		}
		if (right.equalsIgnoreCase("I00")) {
			return 0;
		}
		return 0;

	}

	private int getBrandCode(String brand) {
		// Matches the brand against three fixed names, each with its own code, and returns 0 for
		// null or any other brand.
		if ("中国石油".equalsIgnoreCase(brand)) {
			return 184;
		} else if ("中国石化".equalsIgnoreCase(brand)) {
			return 185;
		} else if ("壳牌".equalsIgnoreCase(brand)) {
			return 186;
		}
		return 0;
	}

	private int[] toIntArray(List<Integer> list) {
		// Unboxes each element into a new array of the same length.
		int[] ints = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ints[i] = list.get(i);
		}
		return ints;
	}

	private void fetchFilterConfig() {
		// Requests the filter options for the online response's filter type. On success they are
		// stored on the request and the response, and checkAndFinish runs. On any failure the
		// online response is replaced by an empty one carrying the failure code, so the search can
		// still finish.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// 取筛选项
		String filterType = onlineResponse.getFilter();

		HttpHandler handler = HttpHandlers.create();
		handler.setRequest("https://search.example/search2015/search/topicconfig",
				HttpHandler.HttpRequestType.GET);
		handler.addParameter("data_type", filterType);
		handler.setAsync(true);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine,
					byte[] responseContent) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> " + "筛选项请求的数据："
							+ "responseCode = " + responseCode + ",responseStatusLine = "
							+ responseStatusLine);
				}
				int statusCode = responseCode;
				if (statusCode == 200) {
					// 正确返回数据
					if (responseContent != null) {
						try {
							final String dataStr = new String( responseContent, "utf-8");
							JSONObject json = new JSONObject(dataStr);
							List<SortOrFilter> sortOrFilters = SortOrFilter.TO_BEAN.SEARCH
									.listOf(json.getJSONArray("configs"));
							// Storing the options on the request is what makes isOnlineValid
							// accept the online response on the next check.
							request.setSortOrFilters(sortOrFilters);
							onlineResponse.setSortOrFilter(sortOrFilters);
							checkAndFinish();
							return;
						}
						// 编码异常
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							statusCode = 1100;
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY, " -->> " + "筛选项编解码异常");
							}
						}
						// json解析异常
						catch (JSONException e) {
							e.printStackTrace();
							statusCode = 1101;
							if (Log.isLoggable(LogTag.QUERY, 2)) {
								Log.d(LogTag.QUERY, " -->> " + "筛选项JSON解析异常");
							}
						}

					}
					// 返回数据为空
					else {
						statusCode = 1102;
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, " -->> " + "筛选项为空");
						}
					}
				}

				// Reached only on failure: 1100 for decoding, 1101 for JSON, 1102 for an empty
				// body, while a non-200 answer keeps its HTTP code.
				onlineResponse = new NormalQueryResponse();
				onlineResponse.setOnline(true);
				onlineResponse.setStatusCode(statusCode);
				onlineResponse.setCurrentRequest(request);
				checkAndFinish();
			}
		});
		handler.execute();
	}

	/**
	 * 开始离线搜索---在主线程中执行
	 */
	private void startOfflineSearch() {
		// Marked requested before the search is posted to the UI thread, so a check that runs in
		// between already sees the offline side as pending.
		offlineRequested = true;
		GlobalUtil.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				runOfflineSearch();
			}
		});
	}

	/**
	 * 离线搜索实现
	 */
	private void runOfflineSearch() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "离线搜索");
		}
		// Registers the pending search, then either starts a new offline keyword search or pages
		// the one kept on the request; the listener stores the result and calls checkAndFinish.
		taskManager.onAdd("" + hashCode());
		Listener.GenericListener searchListener = new Listener.GenericListener() {
			@Override
			public void onEvent(BaseEventInfo event) {
				// Each offline status adds one bit. Success and error each have their own, and
				// no-result, cancel, HTTP error and timeout all share the no-result bit; other
				// statuses add none.
				taskManager.onRemove("" + NormalQueryDispatcher.this.hashCode());
				KeywordPoiSearchEvent respInof = (KeywordPoiSearchEvent) event;
				EnumRespStatus status = respInof.getEvent();
				int statusCode = 0;
				switch (status) {
				case RESP_NONE: // 查询成功
					statusCode = STATUS_OFFLINE_SUCCESS;
					addStatusFlag(statusCode);
					break;
				case RESP_OTHER_ERROR: // 查询出错
					statusCode = STATUS_OFFLINE_ERROR;
					addStatusFlag(statusCode);
					break;
				case RESP_NO_RESULT: // 查询无结果
				case RESP_QUERY_CANCELED:// 查询取消
				case RESP_HTTP_ERROR: // http错误
				case RESP_TIMEOUT:// 超时
					statusCode = STATUS_OFFLINE_NO_RESULT;
					addStatusFlag(statusCode);
					break;
				default:
					break;
				}
				// The event's response is stored whatever the status, so a failed offline search
				// still counts as answered.
				offlineResponse = respInof.getResponse();

				offlineResponse.setCurrentRequest(request);
				checkAndFinish();
			}
		};
		// 第一页或尚无搜索时新建搜索，否则在已有搜索上翻页
		KeywordPoiSearch poiSearch = (KeywordPoiSearch) request.keywordPoiSearch;
		// Stays -1 when a new search is created, so search() runs instead of paging.
		int lastPageMark = -1;
		// Page 0 or 1, or no earlier search, builds a new offline-only search, passing 10000 and
		// the requested page size. It replaces the one on the request so later pages can reuse it.
		if (offlineParams.getPageNum() == 0 || 1 == offlineParams.getPageNum() || poiSearch == null) {
			
			final String city = offlineParams.getCity();
			final boolean nearby = offlineParams.isNearby();
			String keyword = offlineParams.getKeywords();
			final Point center = offlineParams.getLocation();
			final int pageSize = offlineParams.getPageSize();

			// 取得的数据在事件中处理并回调
			final ParamKeywordPoiSearch searchParam = new ParamKeywordPoiSearch(city, keyword, center, nearby, 10000, pageSize);
			searchParam.setEnumDataPreference(EnumDataPreference.PREFERENCE_OFFLINE_ONLY);

			this.request.keywordPoiSearch = new KeywordPoiSearch(
					searchParam, searchListener);
		
			poiSearch = (KeywordPoiSearch) this.request.keywordPoiSearch;
		} else {
			lastPageMark = poiSearch.getCurrentPage();
			// Reusing a search swaps in this dispatcher's listener so results come back here.
			poiSearch.setListener(searchListener);
		}
		if (-1 != lastPageMark) {
			// Paging moves one step from the search's current page. With current page 3 and
			// requested page 2 it goes back; with 2 and 3 it goes forward; equal pages repeat the
			// search.
			if (lastPageMark > this.offlineParams.getPageNum()) {
				//上一页
				poiSearch.prevPage();
			} else if (lastPageMark < this.offlineParams.getPageNum()) {
				//下一页
				poiSearch.nextPage();
			} else {
				//相等，不翻页
				poiSearch.search();
			}
		} else {
			poiSearch.search();
		}
	}

	/**
	 * 开始搜索，如果是在线还需要开始计时---前端线程进入
	 */
	public void search() {
		// Entry point. Offline-first starts only the offline search. Online-first starts the
		// timeout before sending, so a slow server lets the timer start the offline side.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + ",netMode=" + netMode);
		}
		switch (this.netMode) {
		case OFFLINE_FIRST:
			startOfflineSearch();
			// Only the is-online bit changes here; bits set by earlier runs of this dispatcher
			// stay set.
			searchStatusCode &= ~STATUS_IS_ONLINE;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY,
						" -->> " + "开始离线搜索，searchStatusCode = "
								+ Integer.toBinaryString(searchStatusCode));
			}
			break;
		case ONLINE_FIRST:
			// Scheduled before the request so the timeout covers the whole online round trip.
			scheduleTimeout();
			searchOnline();
			searchStatusCode |= STATUS_IS_ONLINE;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY,
						" -->> " + "开始在线搜索," + "searchStatusCode = "
								+ Integer.toBinaryString(searchStatusCode));
			}
			break;
		default:
			break;
		}
	}



	private void scheduleTimeout() {
		// After timeoutMillis the task forces the fallback through tryStartSearch(true) and sets
		// the timeout bit; the fallback still needs participation to be on. The task runs on the
		// Timer's own background thread.
		if (timeoutMillis > 0) {
			if (searchTimer == null) {
				searchTimer = new Timer();
			}
			if (searchTimerTask == null) {
				searchTimerTask = new TimerTask() {

					@Override
					public void run() {
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, " -->> ");
						}
						tryStartSearch(true);
						addStatusFlag(STATUS_ONLINE_TIMEOUT);
					}
				};
			}
			searchTimer.schedule(searchTimerTask, timeoutMillis);
		}
	}

	private void cancelTimeout() {
		// Both are dropped after cancelling because a cancelled Timer or TimerTask cannot be
		// scheduled again; the next scheduleTimeout builds fresh ones.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		if (searchTimerTask != null) {
			searchTimerTask.cancel();
			searchTimerTask = null;
		}
	}

	public synchronized void addStatusFlag(int statusFlag) {
		// Synchronized because the HTTP, offline and timer callbacks all add bits. The text is
		// only for the log, and values it does not recognize are still ORed in.
		String out = "";
		switch (statusFlag) {
		case STATUS_ONLINE_SUCCESS:
			out = "在线搜索成功";
			break;
		case STATUS_ONLINE_NETWORK_ERROR:
			out = "在线搜索网络异常";
			break;
		case STATUS_ONLINE_NO_DATA:
			out = "在线搜索无数据";
			break;
		case STATUS_ONLINE_TIMEOUT:
			out = "在线搜索超时";
			break;
		case STATUS_ONLINE_NETWORK_TIMEOUT:
			out = "在线搜索网络超时";
			break;
		case STATUS_OFFLINE_SUCCESS:
			out = "离线搜索成功";
			break;
		case STATUS_OFFLINE_ERROR:
			out = "离线搜索时没有数据";
			break;
		case STATUS_ONLINE_SERVER_ERROR:
			out = "在线搜索服务器返回错误码";
			break;
		case STATUS_OFFLINE_NO_RESULT:
			out = "离线搜索没有结果";
			break;
		case STATUS_IS_ONLINE:
			out = "是否为在线数据";
			break;
		default:
			break;
		}
		this.searchStatusCode |= statusFlag;
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> " + "设置标记位:" + out
					+ ",searchStatusCode = "
					+ Integer.toBinaryString(searchStatusCode));
		}
	}

	public NetMode getNetMode() {
		return netMode;
	}

	public void setNetMode(NetMode netMode) {
		// Must run before search(); tryStartSearch, selectAndDeliver and deliverResponse also read
		// this value.
		this.netMode = netMode;
	}

	/**
	 * 是否指定参数来放城市
	 */
	private boolean isCityPutRequested() {
		// A missing value means false; any present value must be a Boolean for the cast to
		// succeed.
		Object ret = request.getCallerParam(KEY_SEARCH_PUT_CITY);
		return ret == null ? false : (Boolean) ret;
	}

}
