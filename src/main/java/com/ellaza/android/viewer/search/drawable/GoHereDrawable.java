/*
 * Draws a label under a centred icon on a fixed background, stacking icon, a gap and one line of
 * text as a block in the middle of the bounds. Both constructors and setContent rebuild the text
 * layout and the gap, and draw and the minimum sizes read them. The text paint's colour and size
 * come from resources.
 */
package com.ellaza.android.viewer.search.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.navipreview.R;

public class GoHereDrawable extends BackgroundDrawable {

	private Drawable icon;
	private String text;

	private AlignedTextLayout textLayout;
	/**
	 * Vertical gap in pixels between the icon's bottom and the text's top, read from a dimension
	 * resource on every rebuild.
	 */
	private int margin;

	/**
	 * Uses a built-in icon and default label; like the other constructor, it builds the layout
	 * before returning, so draw and the size queries have a layout to read.
	 */
	public GoHereDrawable() {
		icon = GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.icon_go_here);
		text = "到这去";

		setBackgroundDrawable(
				GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.map_index_bottom_back));

		buildLayout();
	}

	public GoHereDrawable(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;

		setBackgroundDrawable(
				GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.map_index_bottom_back));

		buildLayout();
	}

	/**
	 * Rebuilds the text layout for the new label but does not invalidate, so the caller has to
	 * trigger a redraw.
	 */
	public void setContent(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
		buildLayout();
	}

	private void buildLayout() {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(
				LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT));
		textPaint.setTextSize(LayoutUtils
				.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT));

		TextBuilder builder = new TextBuilder(textPaint);
		builder.appendText(text);
		builder.setMaxLineCount(1);
		// The outer width is the measured text width, so the single line fits and getMinimumWidth
		// reports exactly that width.
		builder.setOuterWidth((int) textPaint.measureText(text));

		textLayout = new AlignedTextLayout(builder);

		margin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Any state change repaints, and returning true reports it as changed.
		invalidateSelf();
		return true;
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// The background is painted first so the icon and text land on top of it.
		super.draw(canvas);

		Rect rect = getBounds();
		int width = rect.width();
		int height = rect.height();

		int iconHeight = icon.getIntrinsicHeight();
		int iconWidth = icon.getIntrinsicWidth();
		Rect iconRect = new Rect();
		iconRect.left = rect.left + (width - iconWidth) / 2;
		// Icon, margin and text are centred as one block. For example, height 100, text 20, icon
		// 40 and margin 10 give a top of 15 and an icon bottom of 55, relative to the bounds.
		iconRect.top = rect.top + (height - textLayout.getHeight() - iconHeight
				- margin) / 2;
		// The right edge mirrors the left gap, so an odd leftover adds a pixel. Width 101 with
		// icon 40 gives 30..71 from the left edge of the bounds.
		iconRect.right = rect.left + width - (width - iconWidth) / 2;
		iconRect.bottom = iconRect.top + iconHeight;
		icon.setBounds(iconRect);
		icon.draw(canvas);

		// The text is centred on its own width and starts one margin below the icon.
		Point point = new Point(rect.left + (width - textLayout.getWidth()) / 2,
				iconRect.bottom + margin);
		textLayout.alignAt(point);
		textLayout.draw(canvas);

	}

	@Override
	public int getMinimumHeight() {
		// Sums the three stacked parts; the background's own size is not included.
		return textLayout.getHeight() + icon.getIntrinsicHeight() + margin;
	}

	@Override
	public int getMinimumWidth() {
		return textLayout.getWidth();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public boolean setState(final int[] stateSet) {
		// Invalidates before delegating; the base class then calls onStateChange when the set
		// differs, which invalidates again.
		invalidateSelf();
		return super.setState(stateSet);
	}

}
