package com.ellaza.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public class BitmapHelper {

	/** Saves bm as PNG at path, creating the parent folders. */
	public static void save(Bitmap bm, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("can not create " + dir);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			DeviceTypeUtil.closeQuietly(out);
		}
	}
}
