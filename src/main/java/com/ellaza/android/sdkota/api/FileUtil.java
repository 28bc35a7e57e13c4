package com.ellaza.android.sdkota.api;

import android.content.Context;

import java.io.File;

/** Where the OTA downloads go: one folder per user. */
public final class FileUtil {
	private static volatile String userId = "luffy";

	private FileUtil() {
	}

	public static void setUserId(String id) {
		if (id != null) {
			userId = id;
		}
	}

	public static String getDownloadDir(Context context) {
		File dir = new File(context.getFilesDir(), "sdkota/" + toFileName(userId));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The id with every character that a file name can't hold replaced by '_'. */
	public static String toFileName(String id) {
		return id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
