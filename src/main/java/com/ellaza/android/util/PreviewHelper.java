package com.ellaza.android.util;

import com.ellaza.android.AppConstants;

/** This build is the preview edition; features it lacks show R.string.preview_no_support. */
public class PreviewHelper {

	public static boolean isPreview() {
		return AppConstants.PREVIEW;
	}
}
