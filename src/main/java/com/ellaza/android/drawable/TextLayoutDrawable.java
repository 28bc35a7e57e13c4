package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.navipreview.R;

/**
 * A drawable that lays out its text and draws it inside its bounds. <br>
 * The text is drawn over an optional background drawable or background
 * color. Offsets from the edges and a gravity decide where the text is
 * anchored. The gravity takes a value from 1 to 9:<br>
 * 1 top left, 2 left, 3 bottom left,<br>
 * 4 top center, 5 center, 6 bottom center,<br>
 * 7 top right, 8 right, 9 bottom right.<br>
 * After a change of the layout parameters, invoke {@link #invalidateLayout()}
 * so that the layout is built again.
 */
public abstract class TextLayoutDrawable extends SimpleDrawable {
	private AlignedTextLayout textLayout;
	private TextBuilder layoutParams = new TextBuilder(paint);
	/**
	 * Integer.MAX_VALUE marks "no background color"; drawBackground skips the fill while the field
	 * holds it.
	 */
	private int backgroundColor = Integer.MAX_VALUE;
	private Drawable backgroundDrawable;
	private Rect bounds;

	private int leftOffset = 0;
	private int rightOffset = 0;
	private int topOffset = 0;
	private int bottomOffset = 0;

	public TextLayoutDrawable() {
		// The layout params were built with this same paint, so the text size is handed back to
		// them here.
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		layoutParams.setTextPaint(paint);
	}

	/**
	 * Sets the size of the displayed text.
	 * @param size The size(px) of the text.
	 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		// The cached layout is dropped so the next draw rebuilds it with the new text size.
		textLayout = null;
		layoutParams.setTextPaint(paint);
		invalidateSelf();
	}

	/**
	 * Sets the left offset for this drawable, the offset is relative to the
	 * original left.
	 * @param leftOffset the left offset, in pixels.
	 */
	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
		invalidateLayout();
	}
	/**
	 * 设置上偏移
	 * <br>The gravity is set to top left (1).
	 * @param topOffset
	 */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
		// Gravity feeds the layout's alignment, so the layout is cleared as well as the gravity
		// being forced to top left.
		gravity = AlignedTextLayout.LEFT_TOP;
		invalidateLayout();
	}

	/**
	 * Sets the right offset for this drawable, the offset is relative to the
	 * original right.
	 * @param rightOffset the right offset, in pixels.
	 */
	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
		invalidateLayout();
	}

	/**
	 * Sets the same offset on all four sides, keeping the gravity.
	 * @param padding the offset, in pixels.
	 */
	public void setTextPadding(int padding) {
		leftOffset = rightOffset = topOffset = bottomOffset = padding;
		invalidateLayout();
	}

	/**
	 * Sets the background drawable for this drawable.
	 * @param drawable
	 */
	public void setBackgroundDrawable(Drawable drawable) {
		this.backgroundDrawable = drawable;
		// The background drawable and the background color exclude each other; setting one clears
		// the other.
		backgroundColor = Integer.MAX_VALUE;
		invalidateSelf();
	}

	/**
	 * Sets the background color for this drawable.
	 * @param color The background color.
	 */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		backgroundDrawable = null;
		invalidateSelf();
	}

	/**
	 * Clears the cached layout, so it is built again on the next draw.
	 */
	public void invalidateLayout() {
		// Only the built layout is cleared. configureLayout is not run again.
		textLayout = null;
		invalidateSelf();
	}

	/**
	 * configureLayout runs once, on the first draw. Later layout rebuilds reuse whatever it set.
	 */
	private boolean needsLayout = true;

	private void initLayout() {
		if (needsLayout) {
			needsLayout = false;
			configureLayout(getLayoutParams());
		}
	}

	/**
	 * Configure the layout parameters. <br>
	 * Subclass should implement this in order to configure the layout
	 * parameters such as max line count.
	 */
	protected abstract void configureLayout(TextBuilder layout);

	protected TextBuilder getLayoutParams() {
		return layoutParams;
	}

	/**
	 * The layout is built only when none is cached. Its outer width is the bounds width minus both
	 * side offsets, for example 200 - 10 - 10 = 180. Later bounds changes do not alter it until
	 * invalidateLayout is called.
	 */
	private void buildLayout(Rect rect) {
		if (textLayout == null) {
			layoutParams.setOuterWidth(rect.width() - leftOffset - rightOffset);
			layoutParams.setAlign(gravity);
			layoutParams.setTextPaint(paint);
			textLayout = new AlignedTextLayout(layoutParams);
		}
	}

	private Point anchorPoint = new Point();
	// left, vertically centered
	private int gravity = AlignedTextLayout.LEFT_CENTER;

	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidateLayout();
	}

	@Override
	public void draw(Canvas canvas) {
		// The bounds are read once per draw so the background and the text use the same rectangle.
		bounds = getBounds();
		drawBackground(canvas);
		drawText(canvas);

	}

	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
		} else if (backgroundColor != Integer.MAX_VALUE) {
			// The same paint draws the text, so its color is saved and restored around the fill.
			int color = paint.getColor();
			paint.setColor(backgroundColor);
			canvas.drawRect(bounds, paint);
			paint.setColor(color);
		}
	}

	private void drawText(Canvas canvas) {
		initLayout();
		buildLayout(bounds);
		int x = 0;
		int y = 0;

		// Only the left and right columns use the side offsets, and only the top and bottom rows
		// use the top and bottom offsets. Any gravity outside 1 to 9 leaves the anchor at (0, 0).
		switch (gravity) {
		case AlignedTextLayout.LEFT_TOP:
			x = bounds.left + leftOffset;
			y = bounds.top + topOffset;
			break;
		case AlignedTextLayout.LEFT_CENTER:
			x = bounds.left + leftOffset;
			y = bounds.height() / 2 + bounds.top ;
			break;
		case AlignedTextLayout.LEFT_BOTTOM:
			x=bounds.left+leftOffset;
			y=bounds.bottom-bottomOffset;
			break;
		case AlignedTextLayout.CENTER_TOP:
			x=bounds.centerX();
			y=bounds.top+topOffset;
			break;
		case AlignedTextLayout.CENTER:
			x = bounds.centerX() ;
			y = bounds.centerY() ;
			break;
		case AlignedTextLayout.CENTER_BOTTOM:
			x=bounds.centerX();
			y=bounds.bottom-bottomOffset;
			break;
		case AlignedTextLayout.RIGHT_TOP:
			x=bounds.right-rightOffset;
			y=bounds.top+topOffset;
			break;
		case AlignedTextLayout.RIGHT_CENTER:
			x = bounds.right - rightOffset;
			y=bounds.centerY();
			break;
		case AlignedTextLayout.RIGHT_BOTTOM:
			x=bounds.right-rightOffset;
			y=bounds.bottom-bottomOffset;
			break;
		}
		// The anchor must be set before drawing, because the layout is aligned to it.
		anchorPoint.set(x, y);
		textLayout.alignAt(anchorPoint);
		textLayout.draw(canvas);
	}

}
