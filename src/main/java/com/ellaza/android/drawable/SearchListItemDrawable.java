/*
 * Draws a search list entry as a header band of height headerHeight with one line of text and an
 * optional icon near the right edge, above a padded panel holding a GridDrawable of string items.
 * The grid is given an IconTextDrawable as its label drawable, set up in the constructor with
 * centered text over a background drawable. Setters store a value and call invalidateSelf. Those
 * that change the grid's items, item height or vertical spacing also refresh contentHeight from
 * the grid, and getMinimumHeight reads it. hitTest answers OUTSIDE_TOP inside the header and
 * otherwise asks the grid, whose bounds are only set while drawing.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.navipreview.R;

import java.util.ArrayList;

/**
 * Drawable of a search list item: a header with a text and an optional icon,
 * and below it a grid of items that can be hidden.
 */
public class SearchListItemDrawable extends SimpleDrawable {
	/**
	 * When false, draw skips the panel and grid, and getMinimumHeight returns only headerHeight.
	 */
	private boolean gridVisible = true;

	private GridDrawable grid;

	private String text;
	private int headerHeight;
	private int textOffsetX;
	private int contentHeight;
	/**
	 * NONE means no icon resource; drawIcon draws nothing unless unselectedIcon is set.
	 */
	private int unselectedIcon = NONE;
	private int selectedIcon = NONE;
	private Drawable panelDrawable;
	/**
	 * -1 marks "no color", so passing -1 (0xFFFFFFFF) to setBackgroundColor leaves no color fill.
	 */
	private int backgroundColor = -1;
	private int textColor = -1;
	private Drawable backgroundDrawable;
	private Rect iconRect = new Rect();
	private int iconMarginRight;
	private int bottomPadding;
	private int rightPadding;
	private int topPadding;
	private int leftPadding;

	public SearchListItemDrawable() {
		// The grid must exist before the setters below, since several of them delegate to it.
		grid = new GridDrawable();
		headerHeight = 200;

		setTextColor(LayoutUtils.getColorById(R.color.FC1));
		setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		setHeaderHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H7));
		// This value is replaced when setGridItemHeight and setGridVerticalSpacing below call
		// updateContentHeight.
		setContentHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H11));
		setTextOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM4));
		setGridColumnNum(4);

		IconTextDrawable itemDrawable = new IconTextDrawable();
		// centered text
		itemDrawable.setGravity(AlignedTextLayout.CENTER);
		itemDrawable.setIconDrawable(GlobalUtil.getResources().getDrawable(
				R.drawable.search_list_correct_item_background));
		itemDrawable.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));

		setGridItem(itemDrawable);
		setPadding(LayoutUtils.getPxByDimens(R.dimen.OM4));
		setPanelDrawable(GlobalUtil.getResources().getDrawable(
				R.drawable.land_rounded_rectangle_back_search));
		setGridItemHeight(LayoutUtils.getPxByDimens(R.dimen.CT8));
		setGridHorizontalSpacing(LayoutUtils.getPxByDimens(R.dimen.IS7));
		setGridVerticalSpacing(LayoutUtils.getPxByDimens(R.dimen.IS7));
	}

	public static final int NONE = -1;
	public static final int OUTSIDE_TOP = -2;

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		invalidateSelf();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	/**
	 * Example: bounds.top 100 and headerHeight 60 give OUTSIDE_TOP for y 150 and a grid lookup for
	 * y 170. Points above the bounds also give OUTSIDE_TOP. The grid's bounds come from the last
	 * drawGrid call.
	 */
	public int hitTest(Point point) {
		if (point.y < headerHeight + getBounds().top) {
			return OUTSIDE_TOP;
		}
		return grid.indexAt(point);
	}

	public void setIconMarginRight(int iconMarginRight) {
		this.iconMarginRight = iconMarginRight;
		invalidateSelf();
	}

	public void setText(String text) {
		this.text = text;
		invalidateSelf();
	}

	public void setPanelDrawable(Drawable drawable) {
		this.panelDrawable = drawable;
		invalidateSelf();
	}

	public void setGridColumnNum(int columns) {
		grid.setColumnNum(columns);
		invalidateSelf();
	}

	public void setGridHorizontalSpacing(int spacing) {
		grid.setHorizontalSpacing(spacing);
		invalidateSelf();
	}

	public void setGridLabelColor(int color) {
		grid.setLabelColor(color);
		invalidateSelf();
	}

	public void setGridVerticalSpacing(int spacing) {
		grid.setVerticalSpacing(spacing);
		updateContentHeight();
		invalidateSelf();
	}

	public void setGridItem(IconTextDrawable item) {
		grid.setLabelDrawable(item);
		invalidateSelf();
	}

	public void setGridItems(ArrayList<String> items) {
		grid.setItems(items);
		updateContentHeight();
		invalidateSelf();
	}

	public String getGridItem(int i) {
		return grid.getItem(i);
	}

	public void addGridItems(ArrayList<String> items) {
		// The items are appended to the grid and the content height is recomputed.
		grid.addItems(items);
		updateContentHeight();
		invalidateSelf();
	}

	public void setHeaderHeight(int height) {
		headerHeight = height;
		invalidateSelf();
	}

	public void setGridItemHeight(int height) {
		grid.setFixedItemHeight(height);
		updateContentHeight();
		invalidateSelf();
	}

	/**
	 * Example: header 80, content 200 and top and bottom padding 16 each give 312 with the grid
	 * visible, or 80 with it hidden.
	 */
	@Override
	public int getMinimumHeight() {
		int retHeight = headerHeight;
		if (gridVisible) {
			retHeight += contentHeight + bottomPadding + topPadding;
		}
		return retHeight;
	}

	/**
	 * Sets all edges' padding to the specified value.
	 * @param padding the padding, in pixels.
	 */
	public void setPadding(int padding) {
		// Each setter invalidates on its own, so one call triggers four invalidations.
		setTopPadding(padding);
		setLeftPadding(padding);
		setRightPadding(padding);
		setBottomPadding(padding);
	}

	/**
	 * Sets the left edge's padding to the specified value.
	 * @param padding the padding, in pixels.
	 */
	public void setLeftPadding(int padding) {
		this.leftPadding = padding;
		invalidateSelf();
	}

	/**
	 * Sets the top edge's padding to the specified value.
	 * @param padding the padding, in pixels.
	 */
	public void setTopPadding(int padding) {
		this.topPadding = padding;
		invalidateSelf();
	}

	/**
	 * Sets the bottom edge's padding to the specified value.
	 * @param padding the padding, in pixels.
	 */
	public void setBottomPadding(int padding) {
		this.bottomPadding = padding;
		invalidateSelf();
	}

	/**
	 * Sets the right edge's padding to the specified value.
	 * @param padding the padding, in pixels.
	 */
	public void setRightPadding(int padding) {
		this.rightPadding = padding;
		invalidateSelf();
	}

	public void setTextOffsetX(int offset) {
		this.textOffsetX = offset;
		invalidateSelf();
	}

	/**
	 * Later steps paint over earlier ones: background, then header text and icon, then panel and
	 * grid.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawBackground(canvas);
		drawText(canvas);
		if (gridVisible) {
			drawPanel(canvas);
			drawGrid(canvas);
		}
	}

	/**
	 * The panel spans the full width below the header and is as tall as getMinimumHeight's grid
	 * part. gridRect is overwritten afterwards by drawGrid.
	 */
	private void drawPanel(Canvas canvas) {
		if (this.panelDrawable != null) {
			Rect bounds = getBounds();
			int top = bounds.top + headerHeight;
			gridRect.set(bounds.left, top, bounds.right, top + contentHeight
					+ topPadding + bottomPadding);
			panelDrawable.setBounds(gridRect);
			panelDrawable.draw(canvas);
		}
	}

	public void setContentHeight(int height) {
		this.contentHeight = height;
		invalidateSelf();
	}

	/**
	 * Scratch rect shared by drawPanel and drawGrid, reused on each draw.
	 */
	Rect gridRect = new Rect();

	private void drawGrid(Canvas canvas) {
		// Refreshed before the grid is drawn, but after drawPanel, so the panel uses the height
		// from before this refresh.
		contentHeight = grid.getMinimumHeight();
		Rect bounds = getBounds();
		// The grid is inset by leftPadding and rightPadding and starts bottomPadding below the
		// header.
		int top = bounds.top + headerHeight + bottomPadding;
		gridRect.set(bounds.left + leftPadding, top, bounds.right - rightPadding,
				top + contentHeight);
		grid.setBounds(gridRect);
		grid.draw(canvas);
	}

	/**
	 * A background drawable takes precedence over a color. The paint's color is swapped for the
	 * fill and then restored, so later text keeps its color.
	 */
	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else if (backgroundColor != -1) {
			int color = paint.getColor();
			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(color);
		}
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		backgroundDrawable = null;
		invalidateSelf();
	}

	public void setBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
		backgroundColor = -1;
		invalidateSelf();
	}

	/**
	 * Only the header text uses this paint size. Grid labels use the IconTextDrawable's own size.
	 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidateSelf();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidateSelf();
	}

	Rect textRect = new Rect();

	private void drawText(Canvas canvas) {
		// With no text or a zero header height, neither the text nor the icon is drawn, because
		// drawIcon is called only from here.
		if (!StringUtil.isNull(text) && headerHeight != 0) {
			int color = paint.getColor();

			if (textColor != -1) {
				paint.setColor(textColor);
			}

			Rect bounds = getBounds();
			textRect.setEmpty();
			paint.getTextBounds(text, 0, text.length(), textRect);
			// textOffsetX shifts the measured rect before LayoutUtils.getCenter places it within
			// the header band.
			textRect.offset(textOffsetX, 0);

			LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right,
					bounds.top + headerHeight, textRect, 2);

			// canvas.drawText takes a baseline, so the rect's center is converted with the paint's
			// baseline-to-center distance.
			canvas.drawText(text, textRect.left, textRect.centerY()
					+ LayoutUtils.distanceOfBaselineAndCenterY(paint), paint);
			paint.setColor(color);

			drawIcon(canvas);
		}
	}

	public void setSelectedIcon(int id) {
		this.selectedIcon = id;
		invalidateSelf();
	}

	public void setUnselectedIcon(int id) {
		this.unselectedIcon = id;
		invalidateSelf();
	}

	private void drawIcon(Canvas canvas) {
		// An icon is drawn only when unselectedIcon is set. selectedIcon, when set, is used while
		// the grid is visible.
		if (unselectedIcon != NONE) {
			iconRect.setEmpty();
			Rect bounds = getBounds();
			// The icon size comes from the IS7 width and OM7 height dimensions.
			iconRect.set(0, 0, LayoutUtils.getPxByDimens(R.dimen.IS7),
					LayoutUtils.getPxByDimens(R.dimen.OM7));

			LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right,
					bounds.top + headerHeight, iconRect, 2);
			// Moves the rect right by bounds.right minus the icon width and iconMarginRight.
			iconRect.offset(bounds.right - iconRect.width() - iconMarginRight, 0);
			// The drawable is fetched from resources on every draw.
			Drawable icon = GlobalUtil.getResources().getDrawable(
					gridVisible && selectedIcon != NONE ? selectedIcon : unselectedIcon);
			icon.setBounds(iconRect);
			icon.draw(canvas);
		}

	}

	/**
	 * Called after every grid change that can alter its height.
	 */
	private void updateContentHeight() {
		contentHeight = grid.getMinimumHeight();
	}
}
