/*
 * Draws one horizontal line along the top edge of the bounds, shortened by the inset at each end,
 * so bounds 0–200 with inset 16 give a line from 16 to 184. A colour of -1 leaves the paint's
 * current colour in place.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class InsetLineDrawable extends SimpleDrawable {

    private int inset;
    private int color = -1;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setInset(int inset) {
        this.inset = inset;
        invalidateSelf();
    };

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (color != -1) {
            paint.setColor(color);
        }
        canvas.drawLine(bounds.left + inset, bounds.top, bounds.right - inset, bounds.top, paint);
    };

}
