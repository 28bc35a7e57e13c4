/*
 * A stateful grid drawable. Each draw clears the cached item size, then runs the item pass and the
 * grid-line pass in that order, so lines land on top of items. Item width and height are divided
 * out of gridBounds on first use and cached until the next draw or resetItemSize, while the row
 * count has its own reset. Any state change just asks for a redraw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class BaseGridDrawable extends Drawable {

    /**
     * Holds the Rect that getBounds() returned when the object was built; the size getters divide
     * this rectangle.
     */
    private Rect gridBounds = getBounds();
    /**
     * -1 marks "not computed"; the getters fill these and the invalidate and reset methods set
     * them back to -1.
     */
    private int cachedItemWidth = -1;
    private int cachedItemHeight = -1;
    private int rowCount = -1;

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        invalidateItemSize(); // 刷新前先清空缓存数据
        drawItems(canvas);
        drawGridLines(canvas);
    }

    private void drawItems(Canvas canvas) {
        // 绘制每一个item
    }

    private void drawBackground(Canvas canvas) {
        // 绘制整个表格的背景
    }

    private void drawGridLines(Canvas canvas) {
        // 表格线条
    }

    private Rect getItemRect(int index) {
        return new Rect();
    }

    /**
     * 获取指定坐标所在的格子位置
     * 
     * @param point 屏幕坐标
     * @return 表示grid中的位置
     */
    public int indexAt(Point point) {
        return 0;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true reports that the look changed; the framework delivers state changes here
        // because isStateful returns true.
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * 获取每个item的宽度
     */
    private int getItemWidth() {
        if (cachedItemWidth != -1) {
            return cachedItemWidth;
        }

        // Integer division drops the remainder: width 100 over 3 columns gives 33.
        cachedItemWidth = gridBounds.width() / getColumnNum();
        if (Log.isLoggable(LogTag.DRAW, 2)) {
            Log.d(LogTag.DRAW, " -->> itemWidth = 0" + ":bounds = " + gridBounds
                    + ",getColumnNum() = " + getColumnNum());
        }
        return cachedItemWidth;
    }

    /**
     * 获取每个item的高度
     */
    private int getItemHeight() {
        if (cachedItemHeight != -1) {
            return cachedItemHeight;
        }

        cachedItemHeight = gridBounds.height() / getRowCount();

        // A quotient of 0 arises when the total height is below the row count, e.g. 3 / 4; this
        // call then reports 1 instead.
        if (cachedItemHeight == 0) {
            // 表格总高度过小时出现的情况
            if (Log.isLoggable(LogTag.DRAW, 2)) {
                Log.d(LogTag.DRAW, " -->> itemHeight == 0" + ":bounds = " + gridBounds
                        + ",getLines() = " + getRowCount());
            }
            return 1;
        }
        return cachedItemHeight;
    }

    private int getRowCount() {
        return rowCount;
    }

    private int getColumnNum() {
        return 0;
    }

    /**
     * 绘制外边框
     * 
     * @param canvas
     * @param borderId
     */
    protected void drawOuterBorder(Canvas canvas, int borderId) {

    }

    /**
     * 清空item尺寸的缓存
     */
    private void invalidateItemSize() {
        cachedItemWidth = -1;
        cachedItemHeight = -1;
        if (Log.isLoggable(LogTag.DRAW, 2)) {
            Log.ds(LogTag.DRAW, " -->> bounds = " + gridBounds);
        }
    }

    /**
     * 重置行数缓存
     */
    public void resetRowCount() {
        // Clears only the row cache; item sizes are cleared by resetItemSize or by each draw.
        rowCount = -1;
    }

    public void resetItemSize() {
        cachedItemWidth = -1;
        cachedItemHeight = -1;
        if (Log.isLoggable(LogTag.DRAW, 2)) {
            Log.d(LogTag.DRAW, " -->> " + "重置后的bounds = " + getBounds());
        }
    }

}
