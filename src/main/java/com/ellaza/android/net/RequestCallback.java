/*
 * Callback interface that receives an HttpRequestInfo through its one method, onRequestReady.
 */
package com.ellaza.android.net;

public interface RequestCallback {
	/**
	 * @param request
	 */
	public void onRequestReady(HttpRequestInfo request);
}
