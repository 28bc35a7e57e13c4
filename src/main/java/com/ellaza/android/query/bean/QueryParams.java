package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Settings of the search service: the keywords the nearby search sends in place of the shown ones. */
public class QueryParams implements Serializable {
	private Map<String, String> keywordMap = new HashMap<String, String>();

	public Map<String, String> getKeywordMap() {
		return keywordMap;
	}

	public String convertKeyword(String keyword) {
		String converted = keyword == null ? null : keywordMap.get(keyword);
		return converted == null ? keyword : converted;
	}
}
