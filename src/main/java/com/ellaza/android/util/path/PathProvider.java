package com.ellaza.android.util.path;

import com.ellaza.android.mapbarmap.core.storage.Quota;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/**
 * The app's folders. Storage is the app's external files folder when there is one, else its
 * internal one; the root (with a trailing separator) is "navi/" under it.
 */
public class PathProvider {

	/** One storage volume, internal or external. */
	public static class Storage {
		private final File dir;

		Storage(File dir) {
			this.dir = dir;
		}

		public String getPath() {
			return dir.getAbsolutePath();
		}

		public Quota getQuota() {
			return new Quota(dir);
		}
	}

	/** The external volume when asked for and present, else the internal one. */
	public static Storage getStorage(boolean external) {
		File dir = external ? GlobalUtil.getContext().getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = GlobalUtil.getContext().getFilesDir();
		}
		return new Storage(dir);
	}

	/** The storage folder, without a trailing separator. */
	public static String getStoragePath() {
		return getStorage(true).getPath();
	}

	public static String getRootPath() {
		return dir(getStoragePath() + "/navi/");
	}

	public static String getRootDir() {
		return getRootPath();
	}

	/** Where the map data sets live. */
	public static String getMainPath() {
		return dir(getRootPath() + "data/");
	}

	/** Where files sent by a linked device are kept. */
	public static String getFileDir() {
		return dir(getRootPath() + "files/");
	}

	private static String dir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
}
