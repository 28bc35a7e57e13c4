package com.ellaza.android.mapbarmap.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.InputStream;
import java.nio.ByteBuffer;

/** Bitmap decoding (full-colour, null instead of an out-of-memory error) and shaping. */
public class BitmapUtil {

	private static BitmapFactory.Options hp(BitmapFactory.Options o) {
		if (o == null) {
			o = new BitmapFactory.Options();
		}
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return o;
	}

	public static Bitmap decodeResourceWithHP(Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id, hp(null));
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeStreamWithHP(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in, null, hp(null));
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeFileWithHP(String path, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(path, hp(options));
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The bitmap scaled into a circle of the given diameter. */
	public static Bitmap createCircleBitmap(Bitmap src, int diameter) {
		Bitmap out = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		float scale = (float) diameter / Math.min(src.getWidth(), src.getHeight());
		m.setScale(scale, scale);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(out).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return out;
	}

	/** The pixels of the bitmap's top-left width x height, 4 bytes (RGBA) each. */
	public static byte[] toBytes(int width, int height, Bitmap bitmap) {
		Bitmap b = width == bitmap.getWidth() && height == bitmap.getHeight() ? bitmap
				: Bitmap.createBitmap(bitmap, 0, 0, width, height);
		ByteBuffer buf = ByteBuffer.allocate(b.getByteCount());
		b.copyPixelsToBuffer(buf);
		return buf.array();
	}
}
