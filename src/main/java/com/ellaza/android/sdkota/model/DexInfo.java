package com.ellaza.android.sdkota.model;

/** A dex known to the OTA core: its model name, local path, download address and version. */
public class DexInfo {
	private final String appName;
	private final String path;
	private final String downloadUrl;
	private final int version;

	public DexInfo(String appName, String path, String downloadUrl, int version) {
		this.appName = appName;
		this.path = path;
		this.downloadUrl = downloadUrl;
		this.version = version;
	}

	public String getAppName() {
		return appName;
	}

	public String getPath() {
		return path;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getVersion() {
		return version;
	}
}
