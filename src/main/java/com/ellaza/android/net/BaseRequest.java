package com.ellaza.android.net;

import android.content.Context;
import android.provider.Settings;

import com.ellaza.android.net.callback.ResponseCallback;

/**
 * HttpHandler with the app's request helpers: device id, app version and a ResponseCallback.
 */
public class BaseRequest extends HttpHandler {

	public BaseRequest(Context context) {
		super("BaseRequest", context);
	}

	public void prepareRequest(String url, HttpHandler.HttpRequestType httpRequestType) {
		setRequest(url, httpRequestType);
	}

	public String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public void setCallback(final ResponseCallback callback) {
		setHttpHandlerListener(new HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] responseContent) {
				if (callback == null) {
					return;
				}
				if (responseCode > 0) {
					callback.onResponse(responseCode, responseStatusLine, responseContent);
				} else {
					callback.onError();
				}
			}
		});
	}
}
