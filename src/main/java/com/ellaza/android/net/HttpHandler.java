package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.net.cache.FileCache;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request on okhttp: url, params, headers, optional post data and files, an optional
 * file cache for GET, retries, and one listener that gets the status code, status line and body.
 * Failures without an HTTP answer report 504 (timeout) or -1.
 */
public class HttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	public enum CacheType {
		/** 不使用缓存 */
		NOCACHE,
		/** 先读缓存，没有再请求网络（仅 GET） */
		CACHE_FIRST
	}

	/** 请求结果回调 */
	public interface HttpHandlerListener {
		void onResponse(int responseCode, String responseStatusLine, byte[] responseContent);
	}

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.retryOnConnectionFailure(true).build();

	private final String taskName;
	protected final Context context;
	private String url;
	private HttpRequestType requestType = HttpRequestType.GET;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Headers.Builder headers = new Headers.Builder();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private byte[] postData;
	private CacheType cacheType = CacheType.NOCACHE;
	private boolean cacheEnabled = true;
	private boolean retryEnabled = true;
	private int retryCount = 1;
	private int timeout = 15000;
	private boolean async = true;
	private HttpHandlerListener listener;

	public HttpHandler(String taskName, Context context) {
		this.taskName = taskName;
		this.context = context;
	}

	public void setRequest(String url, HttpRequestType type) {
		this.url = url;
		this.requestType = type;
	}

	public String getUrl() {
		return url;
	}

	public HttpRequestType getRequestType() {
		return requestType;
	}

	public void addParam(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	public void addParameter(String key, String value) {
		addParam(key, value);
	}

	public void addHeader(String name, String value) {
		headers.add(name, value == null ? "" : value);
	}

	public void setHeader(String name, String value) {
		headers.set(name, value == null ? "" : value);
	}

	public void setCache(CacheType type) {
		this.cacheType = type;
	}

	public void setCacheType(CacheType type) {
		setCache(type);
	}

	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}

	public void setRetryEnabled(boolean enabled) {
		this.retryEnabled = enabled;
	}

	public void setRetryCount(int count) {
		this.retryCount = count;
	}

	public void setTimeout(int millis) {
		this.timeout = millis;
	}

	public void setPostData(byte[] data) {
		this.postData = data;
	}

	public void addFile(String name, File file) {
		files.put(name, file);
	}

	/** true: 在新线程里请求并回调；false: 在调用线程里请求并回调 */
	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		this.listener = listener;
	}

	public void execute() {
		if (async) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					perform();
				}
			}, taskName).start();
		} else {
			perform();
		}
	}

	private String fullUrl() {
		if (requestType != HttpRequestType.GET || params.isEmpty()) {
			return url;
		}
		HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.addQueryParameter(e.getKey(), e.getValue());
		}
		return b.build().toString();
	}

	private RequestBody body() {
		Headers h = headers.build();
		String type = h.get("Content-Type");
		if (!files.isEmpty()) {
			MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addFormDataPart(e.getKey(), e.getValue());
			}
			if (postData != null) {
				b.addFormDataPart("data", null, RequestBody.create(MediaType.get("application/json; charset=utf-8"), postData));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				b.addFormDataPart(e.getKey(), e.getValue().getName(),
						RequestBody.create(MediaType.get("application/octet-stream"), e.getValue()));
			}
			return b.build();
		}
		if (postData != null) {
			return RequestBody.create(MediaType.parse(type == null ? "application/json; charset=utf-8" : type), postData);
		}
		FormBody.Builder b = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.add(e.getKey(), e.getValue());
		}
		return b.build();
	}

	private void perform() {
		String target;
		Request request;
		try {
			target = fullUrl();
			Request.Builder rb = new Request.Builder().url(target).headers(headers.build());
			if (requestType == HttpRequestType.POST) {
				rb.post(body());
			}
			request = rb.build();
		} catch (RuntimeException e) {
			deliver(-1, String.valueOf(e.getMessage()), null);
			return;
		}
		boolean useCache = cacheEnabled && cacheType != CacheType.NOCACHE
				&& requestType == HttpRequestType.GET && context != null;
		FileCache cache = useCache ? FileCache.getInstance(new File(context.getCacheDir(), "http")) : null;
		if (cache != null) {
			Object cached = cache.get(target);
			if (cached instanceof byte[]) {
				deliver(200, "OK", (byte[]) cached);
				return;
			}
		}
		OkHttpClient client = CLIENT.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
		int attempts = retryEnabled ? 1 + Math.max(0, retryCount) : 1;
		IOException error = null;
		for (int i = 0; i < attempts; i++) {
			try {
				Response response = client.newCall(request).execute();
				byte[] data = response.body() == null ? null : response.body().bytes();
				response.close();
				if (cache != null && response.code() == 200 && data != null) {
					cache.put(target, data);
				}
				deliver(response.code(), response.message(), data);
				return;
			} catch (IOException e) {
				error = e;
			}
		}
		deliver(error instanceof SocketTimeoutException ? 504 : -1, String.valueOf(error), null);
	}

	private void deliver(int code, String statusLine, byte[] data) {
		HttpHandlerListener l = listener;
		if (l != null) {
			l.onResponse(code, statusLine, data);
		}
	}
}
