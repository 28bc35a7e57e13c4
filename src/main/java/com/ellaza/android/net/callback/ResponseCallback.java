package com.ellaza.android.net.callback;

/**
 * Result of a BaseRequest: any HTTP answer (code, status line, body), or onError when the
 * request got none or could not be sent.
 */
public interface ResponseCallback {
	void onResponse(int responseCode, String reasonPhrase, byte[] returnValue);

	void onError();
}
