package com.ellaza.android.viewer.search;

/** Keys under which a search carries its caller's data to the result pages. */
public class SearchBundleHelper {
	private static final SearchBundleHelper INSTANCE = new SearchBundleHelper();
	/** The caller's page bundle, kept with the request. */
	public final String KEY_SEARCH_PAGE_BUNDLE = "search_page_bundle";

	public static SearchBundleHelper getInstance() {
		return INSTANCE;
	}
}
