package com.ellaza.android.mapbarmap.core.util;

import android.content.Context;
import android.os.Environment;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/** The device's storage cards: the primary external storage and, where there is one, a second (removable) card. */
public final class SdcardUtil {

	/** The product's folder on a card, below the card's root. */
	public static final String productPath = "/ellaza/navipreview";

	private SdcardUtil() {
	}

	public static boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Null when the card is not mounted. */
	public static String getSdcardPath() {
		return isExsitsSdcard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static boolean isExsitsSdcard2() {
		return getSdcard2Path() != null;
	}

	/** The root of the second card (its app folder less "/Android/..."), or null. */
	public static String getSdcard2Path() {
		Context context = GlobalUtil.getContext();
		File[] dirs = context == null ? null : context.getExternalFilesDirs(null);
		if (dirs == null || dirs.length < 2 || dirs[1] == null
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]))) {
			return null;
		}
		String path = dirs[1].getAbsolutePath();
		int i = path.indexOf("/Android/");
		return i > 0 ? path.substring(0, i) : path;
	}
}
