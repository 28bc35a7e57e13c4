package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/**
 * Makes plain HttpHandlers on the application context, and GETs JSON with one.
 */
public class HttpHandlers {
	public static HttpHandler create() {
		return new HttpHandler("HttpTask", GlobalUtil.getContext());
	}

	public interface JsonCallback {
		/** json is null when the request or its parsing failed. */
		void onJson(JSONObject json);
	}

	/** GET url with the params (name, value, name, value ...); the answer comes on the main thread. */
	public static void getJson(String url, final JsonCallback callback, String... params) {
		HttpHandler handler = HttpHandlers.create();
		handler.setRequest(url, HttpHandler.HttpRequestType.GET);
		handler.setCache(HttpHandler.CacheType.NOCACHE);
		for (int i = 0; i + 1 < params.length; i += 2) {
			handler.addParam(params[i], params[i + 1]);
		}
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(final int code, String message, final byte[] data) {
				GlobalUtil.runInForeground(new Runnable() {
					@Override
					public void run() {
						JSONObject json = null;
						if (code == 200 && data != null) {
							try {
								json = new JSONObject(new String(data, "UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						callback.onJson(json);
					}
				});
			}
		});
		handler.execute();
	}
}
