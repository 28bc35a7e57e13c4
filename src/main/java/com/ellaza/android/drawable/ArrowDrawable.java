/*
 * Draws the parent's icon-and-text content first and then, when an arrow icon is set, paints it
 * just inside the right edge of the bounds, vertically centred. It records where the arrow went so
 * that hitTest can tell whether a touch point lies on it.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navipreview.R;

public class ArrowDrawable extends IconTextDrawable {

    private Drawable arrowIcon;

    /**
     * 箭头的宽度和高度
     */
    private int arrowHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);

    private int marginRight = LayoutUtils.getPxByDimens(R.dimen.simple_arrow_margin_right);
    /**
     * Width reads the same dimension as the height, so the arrow box is square.
     */
    private int arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);

    /**
     * Rewritten by every drawArrow call that has an icon; it starts empty.
     */
    private Rect arrowBounds = new Rect();

    public void setArrowIcon(Drawable icon) {
        this.arrowIcon = icon;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawArrow(canvas);
    }

    public boolean hitTest(int x, int y) {
        // Checks against the rectangle from the most recent draw; before any draw with an icon the
        // rectangle is empty and every point misses.
        return arrowBounds.contains(x, y);
    }

    private void drawArrow(Canvas canvas) {
        if (arrowIcon != null) {
            Rect bounds = getBounds();
            // This centres the arrow vertically. For example, height 100 with arrow 40 and top 20
            // gives 30 + 20 = 50. Horizontally, right edge 300 with margin 20 puts the arrow at x
            // 240–280.
            int top = ((bounds.height() - arrowHeight) / 2) + bounds.top;
            arrowBounds.set(bounds.right - marginRight - arrowWidth, top, bounds.right
                    - marginRight, top + arrowHeight);
            arrowIcon.setBounds(arrowBounds);
            arrowIcon.draw(canvas);
        }
    }

}
