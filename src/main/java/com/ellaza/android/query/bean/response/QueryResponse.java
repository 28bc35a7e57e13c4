package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.BaseRequest;

import java.io.Serializable;

/** An answer of the search service: status 0 ok, 1 no result, -1 server error, others local codes. */
public class QueryResponse implements Serializable {
	private int statusCode;
	private String toast;
	private boolean online;
	private transient BaseRequest currentRequest;

	public int getStatusCode() { return statusCode; }
	public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
	public String getToastStr() { return toast; }
	public void setToastStr(String toast) { this.toast = toast; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public BaseRequest getCurrentRequest() { return currentRequest; }
	public void setCurrentRequest(BaseRequest currentRequest) { this.currentRequest = currentRequest; }

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{status=" + statusCode + ", online=" + online + "}";
	}
}
