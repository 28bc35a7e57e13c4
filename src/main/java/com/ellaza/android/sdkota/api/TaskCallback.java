package com.ellaza.android.sdkota.api;

/** Progress and end of a download task. */
public interface TaskCallback {
	void onProgress(String taskId, long downloadSize, long fileSize);

	void onSuccess(String taskId, String filePath);

	void onFailure(String taskId, int errorCode);
}
