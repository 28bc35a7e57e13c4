package com.ellaza.android.mapbarmap.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextPaint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A drawable with one shared paint that subclasses draw with; alpha and colour filter go to that paint. */
public class SimpleDrawable extends Drawable {
	protected TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/** Draws nothing itself. */
	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
