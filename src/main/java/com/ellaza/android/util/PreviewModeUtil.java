package com.ellaza.android.util;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Whether the app runs in preview (demonstration) mode, where the account features are not
 * offered; kept as "preview_mode" in the "app_mode" preferences, off unless set there.
 */
public class PreviewModeUtil {
	public static boolean isPreviewMode() {
		return GlobalUtil.getContext().getSharedPreferences("app_mode", Context.MODE_PRIVATE)
				.getBoolean("preview_mode", false);
	}
}
