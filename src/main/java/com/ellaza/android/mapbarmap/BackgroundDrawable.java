package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base of the app's code-drawn backgrounds: draw paints the background drawable (in the current state) under what a
 * subclass draws after super.draw.
 */
public abstract class BackgroundDrawable extends Drawable {
	private Drawable background;

	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (background != null) {
			background.setBounds(getBounds());
			background.setState(getState());
			background.draw(canvas);
		}
	}

	@Override
	public boolean isStateful() {
		return background != null && background.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return background != null && background.setState(state);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
