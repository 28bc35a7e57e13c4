package com.ellaza.android.net;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;

/**
 * A BaseRequest built from a RequestBuilder, with headers and params.
 */
public class HttpTask extends BaseRequest {

	private HttpTask() {
		super(GlobalUtil.getContext());
	}

	public static HttpTask create(RequestBuilder rb, Map<String, String> headers, Map<String, String> params) {
		HttpTask task = new HttpTask();
		task.setCacheEnabled(false);
		task.prepareRequest(rb.getUrl(), rb.getRequestType());
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				task.setHeader(e.getKey(), e.getValue());
			}
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				task.addParam(e.getKey(), e.getValue());
			}
		}
		return task;
	}
}
