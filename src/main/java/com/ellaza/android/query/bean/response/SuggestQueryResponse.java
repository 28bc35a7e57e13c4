package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.Suggest;

import java.util.List;

/** Suggestions for a prefix. */
public class SuggestQueryResponse extends QueryResponse {
	private List<Suggest> suggestPois;

	public List<Suggest> getSuggestPois() { return suggestPois; }
}
