package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

/**
 * A {@link Drawable} that draws an icon drawable or an icon color over its
 * bounds, with text on it. The text is restricted to one line.
 * 
 * @see TextLayoutDrawable
 */
public class IconTextDrawable extends TextLayoutDrawable {
	private Drawable iconDrawable;

	/**
	 * -1 marks an unset icon color or text color. A color whose int value is -1 (opaque white) is
	 * therefore handled as unset.
	 */
	private int iconColor = -1;
	private int textColor = -1;

	/**
	 * The icon takes the drawable's current state, so state-dependent icons match it. It covers
	 * the full bounds.
	 */
	private void drawBackground(Canvas canvas) {
		if (iconDrawable != null) {
			iconDrawable.setState(getState());
			iconDrawable.setBounds(getBounds());
			iconDrawable.draw(canvas);
		} else if (iconColor != -1) {
			int color = paint.getColor();
			paint.setColor(iconColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(color);
		}
	}

	/**
	 * Sets the paint for this {@link IconTextDrawable}, and hands it to the
	 * layout parameters as well.
	 * @param paint the paint used to paint the text.
	 */
	public void setPaint(TextPaint paint) {
		// The layout params get the new paint too, so the next layout build uses it.
		this.paint = paint;
		getLayoutParams().setTextPaint(paint);
	}

	/**
	 * Sets the text size and marks the current layout for rebuilding.
	 */
	@Override
	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidateLayout();
		invalidateSelf();
	}

	/**
	 * Sets text color for this drawable text. Once set,
	 * {@link #setText(String)} applies it as the foreground color of the text.
	 * @param color the text color
	 */
	public void setTextColor(int color) {
		textColor = color;
		paint.setColor(color);
		invalidateSelf();
	}

	/**
	 * Sets the icon drawable, drawn over the bounds behind the text.
	 * @param drawable the icon drawn behind the text.
	 */
	public void setIconDrawable(Drawable drawable) {
		this.iconDrawable = drawable;
		iconColor = -1;
		invalidateSelf();
	}

	/**
	 * Sets the icon color, filled over the bounds behind the text.
	 * @param color
	 */
	public void setIconColor(int color) {
		this.iconColor = color;
		iconDrawable = null;
		invalidateSelf();
	}

	/**
	 * Sets the text that displayed with the icon drawable. <br>
	 * Note: The text color is set by {@link #setTextColor(int)}.
	 * @param text
	 */
	public void setText(String text) {
		// Once a text color is set, the text is appended with that color applied to it.
		if (textColor != -1) {
			setTextWithColor(text, textColor);
		} else {
			// The builder is cleared first so the new text replaces the old text rather than being
			// added to it.
			getLayoutParams().clear();
			getLayoutParams().appendText(text);
			invalidateLayout();
			invalidateSelf();
		}
	}

	/**
	 * Sets the text with the color specified.
	 * @param text
	 * @param color
	 */
	public void setTextWithColor(String text, int color) {
		getLayoutParams().clear();
		// The color is applied to exactly the text appended here.
		getLayoutParams().setForegroundColor(getLayoutParams().appendText(text),
				color);
		invalidateLayout();
		invalidateSelf();
	}

	@Override
	protected void configureLayout(TextBuilder layout) {
		// This runs once, at the first draw. buildLayout later sets the outer width again from the
		// bounds and the offsets.
		layout.setOuterWidth(getBounds().width());
		layout.setMaxLineCount(1);
	}

	@Override
	public void draw(Canvas canvas) {
		// The icon is drawn first so the text lands on top of it. A background set on the
		// superclass is drawn over the icon.
		drawBackground(canvas);
		super.draw(canvas);
	}
}
