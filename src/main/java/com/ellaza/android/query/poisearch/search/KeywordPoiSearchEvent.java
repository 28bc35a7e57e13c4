package com.ellaza.android.query.poisearch.search;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;

/** An offline keyword search's outcome and the response built from its current page. */
public class KeywordPoiSearchEvent extends BaseEventInfo<EnumRespStatus> {
	private final NormalQueryResponse response;

	public KeywordPoiSearchEvent(EnumRespStatus status, NormalQueryResponse response) {
		super(status);
		this.response = response;
	}

	public NormalQueryResponse getResponse() {
		return response;
	}
}
