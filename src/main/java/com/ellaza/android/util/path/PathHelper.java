package com.ellaza.android.util.path;

/** Older name for the app's root folder; see PathProvider. */
public class PathHelper {

	public static String getRootPath() {
		return PathProvider.getRootPath();
	}
}
