/*
 * Builds the product directory path on the primary and secondary storage and makes sure those
 * directories exist. ensureDirectories checks which cards are present, and createDirectories
 * creates each path recursively.
 */
package com.ellaza.violation.storage;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.File;

public class SdcardDirs {
	@Nullable
	public static String getSdcardProductPath() {
		// Returns null when the storage path is empty, so callers must handle a missing card.
		String sdcardPath = SdcardUtil.getSdcardPath();
		if (TextUtils.isEmpty(sdcardPath)) {
			return null;
		}
		return sdcardPath + SdcardUtil.productPath;
	}

	@Nullable
	public static String getSdcard2ProductPath() {
		String sdcard2Path = SdcardUtil.getSdcard2Path();
		if (TextUtils.isEmpty(sdcard2Path)) {
			return null;
		}
		return sdcard2Path + SdcardUtil.productPath;
	}

	/**
	 * Each card is handled separately, so a missing first card does not stop the second card's
	 * directory from being created.
	 */
	public static void ensureDirectories() {
		if (SdcardUtil.isExsitsSdcard()) {
			String filesDir = getSdcardProductPath();
			createDirectories(filesDir);
		}
		if (SdcardUtil.isExsitsSdcard2()) {
			String filesDir = getSdcard2ProductPath();
			createDirectories(filesDir);
		}
	}

	/**
	 * Null or empty paths are ignored. Parents are created first by recursing upward until an
	 * existing or root directory is reached. A plain file sitting at the target path is deleted
	 * and replaced by a directory.
	 */
	private static void createDirectories(String filesDir) {
		if (!StringUtil.isEmpty(filesDir)) {
			File dir = new File(filesDir);
			if (dir.exists()) {
				// 同名文件占用了目录位置时，删除后重建目录
				if (!dir.isDirectory()) {
					File parent = dir.getParentFile();
					if (parent != null) {
						createDirectories(parent.getAbsolutePath());
					}
					dir.delete();
					dir.mkdirs();
				}
			} else {
				File parent = dir.getParentFile();
				if (parent != null) {
					createDirectories(parent.getAbsolutePath());
					dir.mkdirs();
				} else {
					dir.mkdirs();
				}
			}
		}
	}

}
