/*
 * Renders one search result row from a PoiItem2 into up to three text layouts, spaced 5dp apart.
 * The caller must set the provider and available width before the first draw or height query,
 * because buildLayouts reads both. Text builders are static and shared by every instance, one per
 * orientation for titles and one for content, and each fetch clears them. setState reads the
 * selected and landscape attributes and drops the layouts when the orientation flips. A width
 * change in setBounds or a new provider also drops them, and the next draw or height query
 * rebuilds them.
 */
package com.ellaza.android.viewer.search.drawable;

import static com.ellaza.android.mapbarmap.util.LayoutUtils.dp2px;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.android.viewer.search.item.PoiItem2;
import com.ellaza.navipreview.R;

/**
 * Draws a search row of up to three single-line texts stacked from the top. In landscape with the
 * row selected, it also draws a sign at the right. Layouts are built lazily and kept until the
 * width, orientation or provider changes.
 */
public class SearchItemDrawable extends Drawable {
	/**
	 * Shared by every instance and created on first use with the paint for that orientation and
	 * role; later calls reuse the same object.
	 */
	private static TextBuilder portraitTitleBuilder = null;
	private static TextBuilder landscapeTitleBuilder = null;

	private static TextBuilder portraitContentBuilder = null;
	private static TextBuilder landscapeContentBuilder = null;

	// 标题是否被选中，横屏且选中时显示标签图
	private boolean selected = false;
	// 横竖屏，横屏显示 标签图
	private boolean landscape = false;

	private boolean layoutBuilt = false;

	private PoiItem2 sectionProvider;

	private AlignedTextLayout titleLayout;

	private AlignedTextLayout subtitleLayout;

	private AlignedTextLayout detailLayout;

	/**
	 * Chooses the builder by the current landscape flag, then clears it and re-applies the
	 * one-line limit so no text from a previous row carries into this one.
	 */
	private TextBuilder getTitleBuilder() {
		TextBuilder builder;
		if (landscape) {
			if (landscapeTitleBuilder == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils
						.getColorById(R.color.TITLE_FONT_COLOR_LAND));
				textPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.TITLE_FONT_SIZE_LAND));

				builder = new TextBuilder(textPaint);
				builder.setMaxLineCount(1);

				landscapeTitleBuilder = builder;
			} else {
				builder = landscapeTitleBuilder;
			}
		} else {
			if (portraitTitleBuilder == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils
						.getColorById(R.color.TITLE_FONT_COLOR_PORTRAIT));
				textPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.TITLE_FONT_SIZE_PORTRAIT));

				builder = new TextBuilder(textPaint);
				builder.setMaxLineCount(1);
				portraitTitleBuilder = builder;
			} else {
				builder = portraitTitleBuilder;
			}
		}
		builder.clear();
		builder.setMaxLineCount(1);
		return builder;
	}

	/**
	 * The subtitle and detail rows both use this builder, and it is cleared on each fetch between
	 * them.
	 */
	private TextBuilder getContentBuilder() {
		TextBuilder builder;
		if (landscape) {
			if (landscapeContentBuilder == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils
						.getColorById(R.color.CONTENT_FONT_COLOR_LAND));
				textPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND));

				builder = new TextBuilder(textPaint);
				builder.setMaxLineCount(1);
				landscapeContentBuilder = builder;
			} else {
				builder = landscapeContentBuilder;
			}
		} else {
			if (portraitContentBuilder == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils
						.getColorById(R.color.CONTENT_FONT_COLOR_PORTRAIT));
				textPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT));

				builder = new TextBuilder(textPaint);
				builder.setMaxLineCount(1);
				portraitContentBuilder = builder;
			} else {
				builder = portraitContentBuilder;
			}
		}
		builder.clear();
		builder.setMaxLineCount(1);
		return builder;
	}

	/**
	 * Starts at -1 until the caller sets it; buildLayouts subtracts a reserved margin from it to
	 * get the text width.
	 */
	private int availableWidth = -1;

	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

	/**
	 * -1 means unset, and portrait then reserves a flat 30dp. Otherwise it reserves the inset plus
	 * 15dp, so width 300 with inset 40 gives 245 at a density where 1dp is 1px.
	 */
	private int rightInset = -1;

	public void setRightInset(int rightInset) {
		this.rightInset = rightInset;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	public boolean setState(@NonNull int[] state) {
		boolean newSelected = false;
		boolean newLandscape = false;
		for (int anInt : state)
			if (anInt == android.R.attr.state_selected) {
				newSelected = true;
			} else if (anInt == R.attr.state_landscape) {
				newLandscape = true;
			}

		boolean changed = selected != newSelected || landscape != newLandscape;
		if (changed) {
			if (landscape != newLandscape)
				this.resetLayouts();
			selected = newSelected;
			landscape = newLandscape;
			return this.onStateChange(state);
		}

		return false;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return true;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Compares against the bounds before super stores the new ones. Only a width change
		// discards layouts, so moving the row or changing its height keeps them.
		boolean boundsChanged = right - left != this.getBounds().width();
		if (boundsChanged) {
			this.resetLayouts();
		}

		super.setBounds(left, top, right, bottom);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = this.getBounds();
		this.buildLayouts();
		int point_x = bounds.left + dp2px(15F);
		int point_y = bounds.top;
		if (landscape) {
			point_y += dp2px(15F);
		} else {
			point_y += dp2px(10F);
		}

		Point point = new Point(point_x, point_y);
		if (titleLayout != null) {
			titleLayout.alignAt(point);
			titleLayout.draw(canvas);
			if (landscape && selected) {
				// The sign is centred on the title's vertical middle.
				drawDetailIcon(canvas, point.y + titleLayout.getHeight() / 2);
			}

			point.y += titleLayout.getHeight() + dp2px(5F);
		}

		if (subtitleLayout != null) {
			subtitleLayout.alignAt(point);
			subtitleLayout.draw(canvas);
			point.y += subtitleLayout.getHeight() + dp2px(5F);
		}

		if (detailLayout != null) {
			detailLayout.alignAt(point);
			detailLayout.draw(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Dropping the layouts here makes the next draw or height query render the new provider's
	 * text.
	 */
	public void setSectionProvider(PoiItem2 sectionProvider) {
		this.sectionProvider = sectionProvider;
		this.resetLayouts();
	}

	/**
	 * Draws a 20dp square 10dp from the right edge, centred on centerY; the bitmap is fetched from
	 * BitmapUtil on every call.
	 */
	private void drawDetailIcon(Canvas canvas, int centerY) {
		Rect detailIconRect = new Rect();
		detailIconRect.right = getBounds().right - dp2px(10F);
		int wh = dp2px(20F);
		detailIconRect.left = detailIconRect.right - wh;
		detailIconRect.top = centerY - dp2px(10F);
		detailIconRect.bottom = detailIconRect.top + wh;

		Resources res = GlobalUtil.getContext().getResources();
		Bitmap sign = BitmapUtil.decodeResourceWithHP(res,
				R.drawable.icon_detail_sign);
		canvas.drawBitmap(sign, null, detailIconRect, null);
	}

	private void resetLayouts() {
		this.titleLayout = null;
		this.subtitleLayout = null;
		this.detailLayout = null;
		this.layoutBuilt = false;
	}

	/**
	 * The flag is set first, so later calls reuse the result until resetLayouts clears it.
	 * Landscape always reserves 55dp of the width. Layouts whose provider flag is false stay null,
	 * and draw skips them.
	 */
	private void buildLayouts() {
		if (!this.layoutBuilt) {
			this.layoutBuilt = true;
			int textWidth;
			if (landscape)
				textWidth = availableWidth - dp2px(55F);
			else {
				if (rightInset == -1)
					textWidth = availableWidth - dp2px(30F);
				else
					textWidth = availableWidth - (rightInset + dp2px(15f));
			}

			TextBuilder builder;
			if (sectionProvider.hasName()) {
				builder = this.getTitleBuilder();
				builder.setOuterWidth(textWidth);
				sectionProvider.renderName(builder);
				titleLayout = new AlignedTextLayout(builder);
			}

			// The detail text fills subtitleLayout, which is drawn second; the subtitle text fills
			// detailLayout, which is drawn third.
			if (sectionProvider.hasDetail()) {
				builder = this.getContentBuilder();
				builder.setOuterWidth(textWidth);
				sectionProvider.renderDetail(builder);
				subtitleLayout = new AlignedTextLayout(builder);
			}

			if (sectionProvider.hasSubtitle()) {
				builder = this.getContentBuilder();
				builder.setOuterWidth(textWidth);
				sectionProvider.renderSubtitle(builder);
				detailLayout = new AlignedTextLayout(builder);
			}
		}

	}

	@Override
	public int getIntrinsicHeight() {

		this.buildLayouts();
		int h = 0;

		// Uses the provider flags rather than null checks, relying on buildLayouts having built a
		// layout for each true flag.
		if (sectionProvider.hasName())
			h += titleLayout.getHeight();

		if (sectionProvider.hasDetail())
			h += dp2px(5F) + subtitleLayout.getHeight();

		if (sectionProvider.hasSubtitle())
			h += dp2px(5F) + detailLayout.getHeight();

		if (landscape) {
			return h + dp2px(30F);
		} else {
			return h + dp2px(20F);
		}
	}

}
