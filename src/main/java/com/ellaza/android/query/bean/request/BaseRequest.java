package com.ellaza.android.query.bean.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryResponseListener;
import com.ellaza.android.query.SearchUrls;
import com.ellaza.android.query.bean.ResponseParser;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the search server: URL = SearchUrls.BASE_URL + "/" + serviceName, query parameters
 * from the {@link QueryParam} fields of the subclass. The answer is parsed into T and handed to the
 * listener on the main thread.
 */
public abstract class BaseRequest<T extends QueryResponse> {
	protected final Context context;
	private String serviceName;
	private HttpHandler.HttpRequestType httpRequestType = HttpHandler.HttpRequestType.GET;
	private String httpGroupName;
	private QueryResponseListener queryListener;
	private final HashMap<String, Object> callerParams = new HashMap<String, Object>();

	public BaseRequest(Context context) {
		this.context = context;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getUrl() {
		return SearchUrls.BASE_URL + "/" + serviceName;
	}

	public void setHttpRequestType(HttpHandler.HttpRequestType type) {
		this.httpRequestType = type;
	}

	public String getHttpGroupName() {
		return httpGroupName;
	}

	public void setHttpGroupName(String httpGroupName) {
		this.httpGroupName = httpGroupName;
	}

	public QueryResponseListener getQueryListener() {
		return queryListener;
	}

	public void setQueryListener(QueryResponseListener queryListener) {
		this.queryListener = queryListener;
	}

	/** Values the caller keeps with the request and reads back from the response. */
	public void putCallerParam(String key, Object value) {
		callerParams.put(key, value);
	}

	public Object getCallerParam(String key) {
		return callerParams.get(key);
	}

	/** The query parameters: every non-empty (or required) {@link QueryParam} field, by name. */
	public Map<String, String> getQueryParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				QueryParam p = f.getAnnotation(QueryParam.class);
				if (p == null) {
					continue;
				}
				f.setAccessible(true);
				Object v;
				try {
					v = f.get(this);
				} catch (IllegalAccessException e) {
					continue;
				}
				String s = v == null ? "" : String.valueOf(v);
				if (p.required() || !s.isEmpty()) {
					params.put(p.name(), s);
				}
			}
		}
		return params;
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getResponseClass() {
		Type t = getClass().getGenericSuperclass();
		while (!(t instanceof ParameterizedType)) {
			t = ((Class<?>) t).getGenericSuperclass();
		}
		return (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
	}

	public void execute() {
		HttpHandler handler = new HttpHandler(httpGroupName == null ? serviceName : httpGroupName, context);
		handler.setRequest(getUrl(), httpRequestType);
		for (Map.Entry<String, String> e : getQueryParams().entrySet()) {
			handler.addParameter(e.getKey(), e.getValue());
		}
		handler.setAsync(true);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] responseContent) {
				T response = null;
				if (responseCode == 200 && responseContent != null) {
					try {
						response = ResponseParser.parse(new String(responseContent, "utf-8"), getResponseClass(), BaseRequest.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (response == null) {
					try {
						response = getResponseClass().newInstance();
					} catch (Exception e) {
						return;
					}
					response.setStatusCode(responseCode == 200 ? 1001 : responseCode);
					response.setCurrentRequest(BaseRequest.this);
				}
				final T delivered = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (queryListener != null) {
							queryListener.onResponse(delivered);
						}
					}
				});
			}
		});
		handler.execute();
	}
}
