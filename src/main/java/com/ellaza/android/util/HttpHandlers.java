package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;

/**
 * Makes plain HttpHandlers on the application context.
 */
public class HttpHandlers {
	public static HttpHandler create() {
		return new HttpHandler("HttpTask", GlobalUtil.getContext());
	}
}
