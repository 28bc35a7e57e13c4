/*
 * Collects the search service base address and relative endpoint paths as constants. Each path
 * starts with SEARCH, so SEARCH_AROUND, for example, is "search/around".
 */
package com.ellaza.android.query;

/**
 * 服务地址.
 */
public interface SearchUrls {

	String BASE_URL = "https://search.example/search2015";
	String SEARCH = "search";
	String SEARCH_AROUND = SEARCH + "/around";
	String SEARCH_CATERTOPIC = SEARCH + "/catertopic";
	String SEARCH_TOPICCONFIG = SEARCH + "/topicconfig";
	String SEARCH_CARTOPIC = SEARCH + "/cartopic";
	String SEARCH_SUGGEST = SEARCH + "/suggest";
	String SEARCH_CARTOPICBRAND = SEARCH + "/cartopicbrand";
	String SEARCH_TOPICCATEGORY = SEARCH + "/topiccategory";
	String SEARCH_HITLOG = SEARCH + "/hitlog";
}
