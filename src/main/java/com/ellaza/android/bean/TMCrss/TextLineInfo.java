package com.ellaza.android.bean.TMCrss;

import android.graphics.Paint;

/** Size of one line of text drawn with a paint: width, height and ascent (negative, above the baseline). */
public class TextLineInfo {
	private final int width;
	private final int height;
	private final float ascent;

	private TextLineInfo(int width, int height, float ascent) {
		this.width = width;
		this.height = height;
		this.ascent = ascent;
	}

	public static TextLineInfo measureSingleLine(String text, Paint paint) {
		String s = text == null ? "" : text;
		Paint.FontMetrics fm = paint.getFontMetrics();
		return new TextLineInfo((int) Math.ceil(paint.measureText(s)), (int) Math.ceil(fm.descent - fm.ascent), fm.ascent);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getAscent() {
		return ascent;
	}
}
