package com.ellaza.android.sdkota.api;

import android.content.Context;

import com.ellaza.android.sc.api.OnTransferListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/** Settings of the OTA API behind SdkApiProxy: user, app version, the HTTP proxy its downloads use. */
public class DexApiCore {
	/** Null: the system's proxy setting. */
	private static volatile Proxy proxy;
	private final Context context;
	private String userId;
	private String appVersionName;
	private OnTransferListener transferListener;

	public DexApiCore(Context context) {
		this.context = context;
	}

	/** Opens a connection through the set proxy, or the system's when none is set. */
	static URLConnection open(String url) throws IOException {
		Proxy p = proxy;
		return p == null ? new URL(url).openConnection() : new URL(url).openConnection(p);
	}

	public void init() {
		DexLog.log();
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void setUserIdFromPrefs(String defaultId) {
		userId = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("UserID", defaultId);
		FileUtil.setUserId(userId);
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setProxy(String ip, int port) {
		proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(ip, port));
	}

	public void cancelProxy() {
		proxy = null;
	}

	public void setTransferListener(OnTransferListener listener) {
		transferListener = listener;
	}

	/** No head unit is linked in this build: the data has no receiver and no answer comes. */
	public void transferData(int flag, String cmd, byte[] data, boolean needTransferResponse) {
		DexLog.log();
	}
}
