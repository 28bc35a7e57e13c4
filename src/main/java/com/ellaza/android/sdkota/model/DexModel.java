package com.ellaza.android.sdkota.model;

/** A dex as the API hands it to its listeners. */
public class DexModel {
	private final String model;
	private final String downloadUrl;
	private final String path;
	private final int version;

	public DexModel(String model, String downloadUrl, String path, int version) {
		this.model = model;
		this.downloadUrl = downloadUrl;
		this.path = path;
		this.version = version;
	}

	public String getModel() {
		return model;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPath() {
		return path;
	}

	public int getVersion() {
		return version;
	}
}
