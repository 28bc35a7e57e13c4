package com.ellaza.android.util;

import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** The screen's orientation as last read (update() after a configuration change). */
public class OrientationUtil {
	private static boolean landscape;

	public static void update() {
		landscape = GlobalUtil.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLandscape() {
		return landscape;
	}
}
