package com.ellaza.android.util.file;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/** Paths of the app's own files. */
public final class FilePathUtil {

	private FilePathUtil() {
	}

	/** The app's cache directory. */
	public static File getCacheDir() {
		return GlobalUtil.getContext().getCacheDir();
	}
}
