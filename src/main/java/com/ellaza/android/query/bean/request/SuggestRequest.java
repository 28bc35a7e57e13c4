package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.query.SearchUrls;
import com.ellaza.android.query.bean.response.SuggestQueryResponse;

/** Suggestions for what is being typed: keywords (prefix), city and the user's location ("lon,lat"). */
public class SuggestRequest extends BaseRequest<SuggestQueryResponse> {
	@QueryParam(name = "keywords", encode = true)
	private String keywords;
	@QueryParam(name = "city", encode = true, required = false)
	private String city;
	@QueryParam(name = "location", required = false)
	private String location;

	public SuggestRequest(Context context) {
		super(context);
		setServiceName(SearchUrls.SEARCH_SUGGEST);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
