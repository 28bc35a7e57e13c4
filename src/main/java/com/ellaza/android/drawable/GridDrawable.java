/*
 * Lays a list of strings out as a grid of equal cells, columnNum per row, separated by horizontal
 * and vertical spacing. It draws an optional background, each label over an optional cell
 * background, then an optional outer border and interior lines; nothing is drawn while the list is
 * empty. Cell width, row count and cell height are derived from the bounds and item count on
 * demand, and invalidateSelf, which the setters call, clears the cached values. indexAt maps a
 * point back to an item index using the same cell geometry that getItemRect uses for drawing.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;

public class GridDrawable extends SimpleDrawable {
	public enum OuterBorderType {
		/**
		 * Each id selects a branch in drawOuterBorder: 1 to 4 draw one side each, and 0 draws all
		 * four.
		 */
		LEFT(1), RIGHT(2), TOP(3), BOTTOM(4), ALL(0);

		private OuterBorderType(int i) {
			id = i;
		}

		int id;

		public int getId() {
			return id;
		}
	}

	public static final int INVALID_INDEX = -1;
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	/**
	 * -1 derives the row height from the bounds; any other value is used as the height of every
	 * row.
	 */
	private int fixedItemHeight = -1;
	private Rect gridBounds = getBounds();
	private Drawable backgroundDrawable;
	/**
	 * -1 means "not yet computed" for these three caches; resetCache sets them back.
	 */
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int rowCount = -1;

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		invalidateSelf();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		invalidateSelf();
	}

	private ArrayList<String> items = new ArrayList<String>();

	public void addItems(ArrayList<String> items) {
		this.items.addAll(items);
		invalidateSelf();
	}

	public String getItem(int index) {
		return (index < 0 || index >= items.size()) ? null : items.get(index);
	}

	@Override
	public void invalidateSelf() {
		// Clearing the caches first means the next draw recomputes sizes for the new settings,
		// items or bounds.
		resetCache();
		super.invalidateSelf();
	}

	public void setItems(ArrayList<String> items) {
		// Replaces rather than appends: it clears the list, then addItems adds the new items and
		// requests a redraw.
		this.items.clear();
		addItems(items);
	}

	@Override
	public void draw(Canvas canvas) {
		if (items == null || items.size() == 0) {
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, " -->> 没有数据，无法绘制");
			}
			return;
		}

		// Background, then items, then border and lines, so the decorations paint over the cells.
		drawBackground(canvas, gridBounds);
		drawItems(canvas);
		drawDecorations(canvas);
	}

	private void drawDebugGrid(Canvas canvas) {
		int origin = paint.getColor();
		paint.setColor(Color.RED);
		for (int i = getBounds().left; i < getBounds().right; i++) {
			for (int j = getBounds().top; j < getBounds().bottom; j++) {
				if (INVALID_INDEX != indexAt(i, j)) {
					canvas.drawPoint(i, j, paint);
				}
			}
		}
		paint.setColor(origin);
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		invalidateSelf();
	}

	private void drawBackground(Canvas canvas, Rect bounds) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
		}
	}

	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	private IconTextDrawable labelDrawable = new IconTextDrawable();

	public void setLabelDrawable(IconTextDrawable labelDrawable) {
		this.labelDrawable = labelDrawable;
		invalidateSelf();
	}

	private Drawable itemBackground;

	public void setItemBackground(Drawable itemBackground) {
		this.itemBackground = itemBackground;
		invalidateSelf();
	}

	private int labelColor = -1;

	public void setLabelColor(int color) {
		labelColor = color;
		invalidateSelf();
	}

	private void drawItems(Canvas canvas) {
		// One labelDrawable is reused for every cell: its text and bounds are reset before each
		// draw, so nothing per cell is kept.
		for (int i = 0; i < items.size(); i++) {
			Rect rect = getItemRect(i);
			labelDrawable.setTextWithColor(items.get(i) + "", labelColor == -1 ? -1
					: labelColor);
			Drawable itemDrawable = labelDrawable;
			Drawable background = itemBackground;
			if (background != null) {
				background.setBounds(rect);
				// The cell background takes the label's state, so its state-dependent look follows
				// the label.
				background.setState(itemDrawable.getState());
				background.draw(canvas);
			}
			itemDrawable.setBounds(rect);
			itemDrawable.draw(canvas);
		}
	}

	private int gridColor = -1;

	public void setGridColor(int color) {
		gridColor = color;
		invalidateSelf();
	}

	/**
	 * Draws rowCount-1 horizontal and columnNum-1 vertical interior lines. The positions step by
	 * item height or width plus the spacing, so each line runs along a cell's far edge.
	 */
	private void drawGridLines(Canvas canvas) {
		// Starting one spacing above the top makes the first step land on the bottom of row 0:
		// with top 0, height 50 and spacing 10, lines fall at 50 and 110.
		int y = gridBounds.top - verticalSpacing;
		for (int row = 0; row < getRowCount() - 1; row++) {
			y += getItemHeight() + verticalSpacing;
			canvas.drawLine(gridBounds.left, y, gridBounds.right, y, paint);
		}

		int x = gridBounds.left - horizontalSpacing;
		for (int column = 0; column < getColumnNum() - 1; column++) {
			x += getItemWidth() + horizontalSpacing;
			canvas.drawLine(x, gridBounds.top, x, gridBounds.bottom, paint);
		}
	}

	private int columnNum = 1;

	public void setColumnNum(int columns) {
		// Zero or negative counts are ignored, which keeps columnNum at least 1 for the divisions
		// and modulos that use it.
		if (columns > 0) {
			columnNum = columns;
			invalidateSelf();
		}
	}

	/**
	 * 获取指定x y坐标所在的格子位置
	 * 
	 * @param x 屏幕x坐标
	 * @param y 屏幕y坐标
	 * @return 表示grid中的位置，-1表示没有找到
	 */
	public int indexAt(int x, int y) {
		// Offsets that land in a spacing gap return -1. For example, with width 100 and spacing
		// 10, x offset 215 gives 215 % 110 = 105 > 100. A remainder equal to the item size still
		// counts as inside.
		int index = INVALID_INDEX;
		int xx = x - getBounds().left;
		int yy = y - getBounds().top;
		if (xx < 0 || yy < 0) {
			return index;
		}
		if (yy % (getItemHeight() + verticalSpacing) > getItemHeight()) {
			return index;
		}

		if (xx % (getItemWidth() + horizontalSpacing) > getItemWidth()) {
			return index;
		}

		// Integer division picks the cell: with height 50, spacing 10 and yy 130 the row is 2;
		// with 3 columns and column 1 that gives index 7, which must still be below the item
		// count.
		int row = yy / (getItemHeight() + verticalSpacing);
		int column = xx / (getItemWidth() + horizontalSpacing);
		int cellIndex = column + row * columnNum;
		if (cellIndex >= 0 && cellIndex < items.size()) {
			index = cellIndex;
		}
		return index;
	}

	public int indexAt(Point point) {
		return indexAt(point.x, point.y);
	}

	private int getItemWidth() {
		if (itemWidth != -1) {
			return itemWidth;
		}
		// Spacing is subtracted only between columns: width 320, 3 columns and spacing 10 give
		// (320 - 20) / 3 = 100.
		itemWidth = (gridBounds.width() - (getColumnNum() - 1) * horizontalSpacing)
				/ getColumnNum();
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, " -->> itemWidth = 0"
					+ ":bounds = " + gridBounds + ",getColumnNum() = " + getColumnNum());
		}
		// A zero width is stored as 1, so indexAt and getItemRect never work with a zero cell
		// width.
		if (itemWidth == 0) {
			itemWidth = 1;
		}
		return itemWidth;
	}

	private int getItemHeight() {
		// A fixed height bypasses the bounds entirely. itemHeight is not read back as a cache, so
		// the derived height is recomputed on every call.
		if (fixedItemHeight != -1) {
			itemHeight = fixedItemHeight;
			return itemHeight;
		}
		// Same scheme as the width: height 230, 4 rows and spacing 10 give (230 - 30) / 4 = 50.
		itemHeight = (gridBounds.height() - (getRowCount() - 1) * verticalSpacing)
				/ getRowCount();
		if (itemHeight == 0) {
			// TODO DEBUG 解读实际情况，表格总高度过小时出现的情况
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, " -->> itemHeight == 0"
						+ ":bounds = " + gridBounds + ",getLines() = " + getRowCount());
			}
			return 1;
		}
		return itemHeight;
	}

	public void setFixedItemHeight(int fixedItemHeight) {
		this.fixedItemHeight = fixedItemHeight;
		invalidateSelf();
	}

	private Rect itemRect = new Rect();

	private Rect getItemRect(int index) {
		// These four flags feed only the log line below.
		boolean isLeft = index % columnNum == 0;
		boolean isTop = index < columnNum;
		boolean isRight = index % columnNum == columnNum - 1;
		boolean isBottom = (items.size() - 1 - index < (items.size() % columnNum));
		if (index >= 0 && index < items.size()) {
            if (Log.isLoggable(LogTag.QUERY, 2)) {
                Log.d(LogTag.QUERY, " -->> index = " + index + ",isLeft = " + isLeft
                        + ",isTop = " + isTop + ",isRight = " + isRight + ",isBottom = " + isBottom);
            }
        } else {
            throw new RuntimeException("GradViewer index out of limit");
        }
        // Worked case: 3 columns, width 100, height 50, spacing 10, bounds at 0,0. Index 4 is
        // column 1, row 1, covering 100–200 by 50–100 before the offset and 110–210 by 60–110
        // after it.
        int left = getItemWidth() * (index % columnNum) + gridBounds.left;
        itemRect.left = left;
        itemRect.right = left + getItemWidth();
        int top = getItemHeight() * (index / columnNum) + gridBounds.top;
        itemRect.top = top;
        itemRect.bottom = top + getItemHeight();
        /**
         * 虽然是grid，但是每个item还是有间隔的向右，向下偏移
         */
        itemRect.offset((index % columnNum) * horizontalSpacing, (index / columnNum)
                * verticalSpacing);
        if (Log.isLoggable(LogTag.DRAW, 2)) {
            Log.d(LogTag.DRAW, " -->> RECT = " + itemRect);
        }
        // The same Rect object is returned on every call, so a caller must finish with it before
        // asking for another index.
        return itemRect;
    }

	private boolean outerBorderEnabled;

	public void setOuterBorderEnabled(boolean enabled) {
		outerBorderEnabled = enabled;
		invalidateSelf();
	}

	private boolean gridLinesEnabled;

	public void setGridLinesEnabled(boolean enabled) {
		gridLinesEnabled = enabled;
		invalidateSelf();
	}

	private OuterBorderType outerBorderType = OuterBorderType.ALL;

	public void setOuterBorderType(OuterBorderType type) {
		outerBorderType = type;
		invalidateSelf();
	}

	private void drawDecorations(Canvas canvas) {
		// The paint's colour is saved here and put back afterwards; gridColor -1 leaves the
		// paint's existing colour for the border and lines.
		int origin = paint.getColor();
		if (gridColor != -1) {
			paint.setColor(gridColor);
		}
		if (outerBorderEnabled) {
			drawOuterBorder(canvas, outerBorderType.getId());
		}
		if (gridLinesEnabled) {
			drawGridLines(canvas);
		}
		paint.setColor(origin);
	}

	protected void drawOuterBorder(Canvas canvas, int borderType) {
		switch (borderType) {
			case 0:
				// ALL recurses once for each side id from 1 to 4; ids outside 0 to 4 draw nothing.
				for (int type = 1; type <= 4; type++) {
					drawOuterBorder(canvas, type);
				}
				break;
			case 1:
				canvas.drawLine(gridBounds.left, gridBounds.top, gridBounds.left,
						gridBounds.bottom, paint);
				break;
			case 2:
				canvas.drawLine(gridBounds.right, gridBounds.top, gridBounds.right,
						gridBounds.bottom, paint);
				break;
			case 3:
				canvas.drawLine(gridBounds.left, gridBounds.top, gridBounds.right,
						gridBounds.top, paint);
				break;
			case 4:
				canvas.drawLine(gridBounds.left, gridBounds.bottom, gridBounds.right,
						gridBounds.bottom, paint);
				break;
			default:
				break;
		}
	}

	private int getRowCount() {
		if (rowCount != -1) {
			return rowCount;
		} else if (items == null) {
			return 1;
		} else {
			// Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and an empty list
			// gives 0.
			return rowCount = (items.size() + columnNum - 1) / columnNum;
		}
	}

	private int getColumnNum() {
		return columnNum;
	}

	private void resetCache() {
		itemWidth = -1;
		itemHeight = -1;
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.ds(LogTag.DRAW, " -->> bounds = " + gridBounds);
		}
		rowCount = -1;
	}

	@Override
	public int getMinimumHeight() {
		// Rows times cell height plus the gaps between rows: 3 rows of 50 with spacing 10 give
		// 170.
		return getRowCount() * getItemHeight() + (getRowCount() - 1) * verticalSpacing;
	}

}
