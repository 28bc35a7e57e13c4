/*
 * Sends GET and POST requests to one fixed cloud base URL by filling a RequestBuilder and running
 * an HttpTask that reports to the given callback. GET takes a suffix and no headers, and POST
 * takes headers but no suffix.
 */
package com.ellaza.android.net;

import com.ellaza.android.net.callback.ResponseCallback;

import java.util.HashMap;

/**
 * 发送到车机接口
 * 
 */
public class SendToCarApi {

	
	public static void sendGet(String url, String suffix, HashMap<String, String> params, ResponseCallback responseCallback) {
		RequestBuilder rb = new RequestBuilder();
		rb.setRequestType(HttpHandler.HttpRequestType.GET);
		rb.setBaseUrl("https://cloud-service.example/project/3in1-send2car");
		rb.setPath(url);
		rb.setSuffix(suffix);

		// Headers are passed as null, so a GET carries only the params.
		HttpTask httpTask = HttpTask.create(rb, null, params);
		httpTask.setCallback(responseCallback);
		httpTask.execute();
	}

	public static void sendPost(String url, HashMap<String, String> params, HashMap<String, String> headers, ResponseCallback responseCallback) {
		RequestBuilder rb = new RequestBuilder();
		rb.setRequestType(HttpHandler.HttpRequestType.POST);
		rb.setBaseUrl("https://cloud-service.example/project/3in1-send2car");
		rb.setPath(url);

		HttpTask httpTask = HttpTask.create(rb, headers, params);
		httpTask.setCallback(responseCallback);
		httpTask.execute();
	}

}
