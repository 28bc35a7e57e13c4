package com.ellaza.android.sdkota.api;

import java.util.concurrent.CopyOnWriteArrayList;

/** Addresses of the dex update server: the first one added is asked, else the built-in one. */
public final class UrlConfig {
	static final String DEFAULT_URL = "https://ota.navi.example/sdkota/rest/query";
	private static final CopyOnWriteArrayList<String> URLS = new CopyOnWriteArrayList<String>();

	private UrlConfig() {
	}

	public static void addUrl(String url) {
		if (url != null && url.length() > 0 && !URLS.contains(url)) {
			URLS.add(url);
		}
	}

	public static String getUrl() {
		return URLS.isEmpty() ? DEFAULT_URL : URLS.get(0);
	}
}
