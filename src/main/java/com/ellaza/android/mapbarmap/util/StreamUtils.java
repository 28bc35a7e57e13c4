package com.ellaza.android.mapbarmap.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Stream and file copying. */
public class StreamUtils {

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readFromSocket(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/** Copies the file; false when that fails. */
	public static boolean copyFile(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Serialises the object into the file; false when that fails. */
	public static boolean writeObjToFile(Object obj, File file) {
		try (FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(fos)) {
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Writes the text (UTF-8) into the file; false when that fails. */
	public static boolean writeStringToFile(String s, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(s.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
