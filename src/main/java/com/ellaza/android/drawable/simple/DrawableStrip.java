package com.ellaza.android.drawable.simple;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws drawable resources in a row or a column. Every item gets itemRect's size and is separated
 * by spacing.
 */
public class DrawableStrip extends SimpleDrawable {
	private Orientation orientation = Orientation.HORIZONTAL;

	/**
	 * The drawable strip's orientation.
	 * 
	 */
	enum Orientation {
		HORIZONTAL, VERTICAL
	}

	/**
	 * Get the current orientation.
	 * @return the current orientation.
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Sets the drawable resource ids in this strip drawable.
	 * @param items the resource ids in this strip drawable.
	 */
	public void setItems(List<Integer> items) {
		// The list is copied, so later changes to the caller's list do not reach the strip.
		this.items = new ArrayList<Integer>(items);
		invalidateSelf();
	}

	/**
	 * Sets the item's right edge, that is its width.
	 * @param width
	 */
	public void setItemWidth(int width) {
		// The rectangle is moved to the origin first, so the right edge equals the width.
		normalizeRect();
		itemRect.right = width;
		invalidateSelf();
	}

	/**
	 * Sets the item's bottom edge, that is its height.
	 * @param height
	 */
	public void setItemHeight(int height) {
		normalizeRect();
		itemRect.bottom = height;
		invalidateSelf();
	}

	private void normalizeRect() {
		// Moves the rectangle to (0, 0) and keeps its size.
		itemRect.offset(-itemRect.left, -itemRect.top);
	}

	/**
	 * Sets the orientation for this strip drawable.
	 * @param orientation
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		invalidateSelf();
	}

	/**
	 * Set the spacing between each item.
	 * @param spacing the spacing in pixels.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
		invalidateSelf();
	}

	/**
	 * Same effect as setSpacing.
	 */
	public void setGap(int gap) {
		this.spacing = gap;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!isEmpty()) {
			Rect bounds = getBounds();
			// advance moved the rectangle during the previous draw, so it is reset to the bounds'
			// top left each time.
			normalizeRect();
			itemRect.offset(bounds.left, bounds.top);
			for (Integer id : items) {
				Drawable drawable = getDrawableById(id);
				drawable.setBounds(itemRect);
				drawable.draw(canvas);
				advance();
			}
		}
	}

	private boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	private void advance() {
		switch (orientation) {
		case VERTICAL:
			itemRect.offset(0, itemRect.height() + spacing);
			break;
		case HORIZONTAL:
			itemRect.offset(itemRect.width() + spacing, 0);
			break;
		}
	}

	@Override
	public int getMinimumHeight() {
		int minHeight = 0;
		if (!isEmpty()) {
			switch (orientation) {
			case VERTICAL:
				// For example, 3 items 50 high with spacing 10 give 3*50 + 10*2 = 170.
				minHeight = items.size() * itemRect.height() + spacing
						* (items.size() - 1);
				break;
			case HORIZONTAL:
				minHeight = itemRect.height();
				break;
			}
		}
		return minHeight;
	}

	@Override
	public int getMinimumWidth() {
		int minWidth = 0;
		if (!isEmpty()) {
			switch (orientation) {
			case VERTICAL:
				minWidth = itemRect.width();
				break;
			case HORIZONTAL:
				minWidth = items.size() * itemRect.width() + spacing
						* (items.size() - 1);
				break;
			}
		}
		return minWidth;
	}

	private Drawable getDrawableById(int res) {
		// The drawable is loaded from resources for every item on every draw.
		return GlobalUtil.getResources().getDrawable(res);
	}

	private List<Integer> items;
	/**
	 * Items default to 50 by 50 pixels until setItemWidth or setItemHeight is called.
	 */
	private Rect itemRect = new Rect(0, 0, 50, 50);
	private int spacing;
}
