package com.ellaza.android.query.poisearch.search;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.result.PoiSearchResult2;
import com.ellaza.android.query.poisearch.service.QueryServiceI;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;

/**
 * Keyword search over the engine's PoiSearch (the offline fall-back of the online search). Each
 * finished page is handed to the listener as a KeywordPoiSearchEvent with the page's response.
 * An engine that does not answer within TIMEOUT_MILLIS ends the search with RESP_TIMEOUT.
 */
public class KeywordPoiSearch implements QueryServiceI {
	private static final int TIMEOUT_MILLIS = 10000;
	private final ParamKeywordPoiSearch param;
	private final PoiSearch poiSearch = new PoiSearch();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener.GenericListener listener;
	private int currentPage = 1;
	private int enginePageSize;
	private boolean waiting;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			deliver(EnumRespStatus.RESP_TIMEOUT);
		}
	};

	public KeywordPoiSearch(ParamKeywordPoiSearch param, Listener.GenericListener listener) {
		this.param = param;
		this.listener = listener;
		poiSearch.addListener(new PoiSearch.Listener() {
			@Override
			public void onPoiSearch(final int event, final Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onEngineEvent(event, data);
					}
				});
			}
		});
	}

	private void onEngineEvent(int event, Object data) {
		switch (event) {
		case PoiSearch.Event.queryFinished:
			enginePageSize = poiSearch.getSearchResult() == null ? 0 : poiSearch.getSearchResult().getCurrentPoiNum();
		case PoiSearch.Event.pageLoaded:
			boolean empty = poiSearch.getSearchResult() == null || poiSearch.getSearchResult().getTotalPoiItemSum() <= 0;
			deliver(empty ? EnumRespStatus.RESP_NO_RESULT : EnumRespStatus.RESP_NONE);
			break;
		case PoiSearch.Event.queryCancelled:
			deliver(EnumRespStatus.RESP_QUERY_CANCELED);
			break;
		case PoiSearch.Event.queryFailed:
			deliver(data instanceof PoiSearchErrorInfo ? EnumRespStatus.fromCode(((PoiSearchErrorInfo) data).code)
					: EnumRespStatus.RESP_OTHER_ERROR);
			break;
		default:
			break;
		}
	}

	private void deliver(EnumRespStatus status) {
		if (!waiting) {
			return;
		}
		waiting = false;
		handler.removeCallbacks(timeout);
		PoiSearchResult2 result = new PoiSearchResult2(poiSearch, status);
		result.setEvent(status);
		NormalQueryResponse response = result.buildResponse(currentPage);
		if (listener != null) {
			listener.onEvent(new KeywordPoiSearchEvent(status, response));
		}
	}

	private void await() {
		waiting = true;
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, TIMEOUT_MILLIS);
	}

	public void search() {
		currentPage = 1;
		poiSearch.setDataPreference(param.getEnumDataPreference().getValue());
		if (param.getCity() != null) {
			poiSearch.setCity(param.getCity());
		}
		if (param.getCenter() != null) {
			poiSearch.setCenter(param.getCenter());
		}
		poiSearch.forceNearBy(param.isNearby());
		poiSearch.setRange(param.getRange());
		if (param.getPageSize() > 0) {
			poiSearch.setPageSize(param.getPageSize());
		}
		await();
		poiSearch.searchWithKeyword(param.getKeyword());
	}

	/** The next page: loaded from the engine unless its items are already there. */
	public void nextPage() {
		currentPage++;
		await();
		int loaded = poiSearch.getSearchResult() == null ? 0 : poiSearch.getSearchResult().getCurrentPoiNum();
		int pageSize = param.getPageSize() > 0 ? param.getPageSize() : enginePageSize;
		if (loaded < currentPage * Math.max(1, pageSize) && poiSearch.hasNextPage()) {
			poiSearch.loadNextPage();
		} else {
			deliver(EnumRespStatus.RESP_NONE);
		}
	}

	public void prevPage() {
		if (currentPage > 1) {
			currentPage--;
		}
		await();
		deliver(EnumRespStatus.RESP_NONE);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setListener(Listener.GenericListener listener) {
		this.listener = listener;
	}

	@Override
	public void clearResult() {
		waiting = false;
		handler.removeCallbacks(timeout);
		poiSearch.cancelSearch();
		poiSearch.clearResult();
	}
}
