package com.ellaza.android.sdkota.api;

import android.content.Context;

/** Keeps the OTA user id where DownloadManager reads it. */
public final class DexFileHelper {
	private DexFileHelper() {
	}

	public static void setUserId(Context context, String userId) {
		if (userId != null) {
			context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("UserID", userId).apply();
			FileUtil.setUserId(userId);
		}
	}
}
