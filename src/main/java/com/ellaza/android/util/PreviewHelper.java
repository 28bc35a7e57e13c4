package com.ellaza.android.util;

/** Whether the app runs in preview mode (PreviewModeUtil's switch); features it lacks show R.string.preview_no_support. */
public class PreviewHelper {

	public static boolean isPreview() {
		return PreviewModeUtil.isPreviewMode();
	}
}
