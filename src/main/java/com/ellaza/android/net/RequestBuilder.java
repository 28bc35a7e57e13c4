package com.ellaza.android.net;

/**
 * Parts of a request address (base url + path + suffix) and its method.
 */
public class RequestBuilder {
	private HttpHandler.HttpRequestType requestType = HttpHandler.HttpRequestType.GET;
	private String baseUrl = "";
	private String path = "";
	private String suffix = "";

	public void setRequestType(HttpHandler.HttpRequestType requestType) {
		this.requestType = requestType;
	}

	public HttpHandler.HttpRequestType getRequestType() {
		return requestType;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl == null ? "" : baseUrl;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}

	public String getUrl() {
		return baseUrl + path + suffix;
	}
}
