package com.ellaza.android.query.poisearch.callback;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.result.PoiListResult;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.task.Task;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.OfflineEnroutePoiSearch;
import com.ellaza.poiquery.OnlineEnroutePoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;

/**
 * A search along the route, run by PoiSearchManager: online first, offline when the online search
 * fails (not when it was cancelled or found nothing). The outcome goes to the listener as a
 * PoiListResult on the main thread.
 */
public class SearchCallback implements Task {
	private final ParamAlongRoutePoiSearch param;
	private final Listener.GenericListener<PoiListResult> listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private EnroutePoiSearch current;
	private boolean online;
	private boolean done;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			finish(null, EnumRespStatus.RESP_TIMEOUT);
			cancel();
		}
	};

	public SearchCallback(ParamAlongRoutePoiSearch param, Listener.GenericListener<PoiListResult> listener) {
		this.param = param;
		this.listener = listener;
	}

	@Override
	public void execute() {
		boolean offlineOnly = param.getEnumDataPreference() == EnumDataPreference.PREFERENCE_OFFLINE_ONLY
				|| param.getEnumDataPreference() == EnumDataPreference.PREFERENCE_PREFER_OFFLINE;
		if (offlineOnly || param.getRoute() == null) {
			searchOffline();
		} else {
			searchOnline();
		}
	}

	private void searchOnline() {
		online = true;
		OnlineEnroutePoiSearch s = new OnlineEnroutePoiSearch();
		s.setRouteLinksWithRouteBase(param.getRoute());
		s.setDiffusionDistance(param.getRange());
		s.setSearchDistanceOnHighway(param.getMaxDistance());
		s.setSearchDistanceOnNonhighway(param.getMaxDistance());
		s.setDataPreference(EnumDataPreference.PREFERENCE_ONLINE_ONLY.getValue());
		start(s);
	}

	private void searchOffline() {
		online = false;
		OfflineEnroutePoiSearch s = new OfflineEnroutePoiSearch();
		s.setCarPosition(param.getCenter());
		s.setEnrouteSearchDistance(param.getMaxDistance());
		s.setEnrouteSearchWidth(param.getRange());
		s.setSearchRadius(param.getMaxRadius());
		s.enableEnrouteSearchCompensation(param.isCompensationEnabled());
		if (param.getRoute() != null) {
			s.setRoute(param.getRoute());
		}
		s.setDataPreference(EnumDataPreference.PREFERENCE_OFFLINE_ONLY.getValue());
		start(s);
	}

	private void start(EnroutePoiSearch s) {
		current = s;
		s.setKeyword(param.getKeyword());
		s.setMaxPoiCount(param.getMaxResultNum());
		s.addListener(new EnroutePoiSearch.EnroutePoiSearchListener() {
			@Override
			public void onEnroutePoiSearch(final int type, final Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onEvent(type, data);
					}
				});
			}
		});
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, 15000);
		s.query();
	}

	private void onEvent(int type, Object data) {
		switch (type) {
		case 5: // finished
			finish(collect(), EnumRespStatus.RESP_NONE);
			break;
		case 2: // cancelled
			finish(null, EnumRespStatus.RESP_QUERY_CANCELED);
			break;
		case 4: // failed
			EnumRespStatus status = data instanceof PoiSearchErrorInfo
					? EnumRespStatus.fromCode(((PoiSearchErrorInfo) data).code) : EnumRespStatus.RESP_OTHER_ERROR;
			if (online && status != EnumRespStatus.RESP_QUERY_CANCELED && status != EnumRespStatus.RESP_NO_RESULT) {
				searchOffline();
			} else {
				finish(null, status);
			}
			break;
		default:
			break;
		}
	}

	private ArrayList<Poi> collect() {
		ArrayList<Poi> pois = new ArrayList<Poi>();
		PoiSearchResult result = current == null ? null : current.getSearchResult();
		int num = result == null ? 0 : Math.min(result.getCurrentPoiNum(), param.getMaxResultNum());
		for (int i = 0; i < num; i++) {
			Poi poi = new Poi(result.getPoiItemByIndex(i));
			poi.addPOITag(POIType.ALONG_SEARCH_POINT);
			pois.add(poi);
		}
		return pois;
	}

	private void finish(ArrayList<Poi> pois, EnumRespStatus status) {
		if (done) {
			return;
		}
		done = true;
		handler.removeCallbacks(timeout);
		PoiListResult result = new PoiListResult(null, pois, status);
		result.setEvent(status);
		listener.onEvent(result);
	}

	public void cancel() {
		if (current != null) {
			current.cancel();
		}
	}
}
