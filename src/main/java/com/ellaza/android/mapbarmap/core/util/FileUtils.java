package com.ellaza.android.mapbarmap.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small file helpers: paths, text files. */
public class FileUtils {

	/** Joins path parts with one '/' between them. */
	public static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p == null || p.isEmpty()) {
				continue;
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && p.charAt(0) != '/') {
				sb.append('/');
			} else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && p.charAt(0) == '/') {
				p = p.substring(1);
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/** Turns backslashes into slashes and folds repeated slashes. */
	public static String fixSlashes(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	/** The file dir/name, its directories made. */
	public static File createFile(String dir, String name) {
		File d = new File(dir);
		if (!d.exists()) {
			d.mkdirs();
		}
		return new File(d, name);
	}

	/** Writes the text (UTF-8) to the file, replacing it; false when that fails. */
	public static boolean toFile(String content, File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file's text (UTF-8); null when it can't be read. */
	public static String toString(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
