package com.ellaza.android.util.storage;

/** The storage folder of the data stores: the app's root path (util.path.PathProvider) without its end slash. */
public final class PathProvider {
	private PathProvider() {
	}

	public static String getStoragePath() {
		String root = com.ellaza.android.util.path.PathProvider.getRootPath();
		return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
	}
}
