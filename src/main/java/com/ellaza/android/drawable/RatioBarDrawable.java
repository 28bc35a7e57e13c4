/*
 * Paints the whole bounds in the background colour, then overdraws a left-aligned bar whose width
 * is the progress fraction of the bounds width. Each setter requests a redraw only when its value
 * actually changes, and the cached progressRect is reused on every draw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 功能：进度Drawable
 *
 * 职责：绘制一个指定进度比例的进度条，进度条的颜色可以指定
 *
 * 用法：
 * <pre class="prettyprint">
 * RatioBarDrawable progressBar = new RatioBarDrawable();
 * // 设置背景色
 * progressBar.setBackgroundColor(Color.BLACK);
 * // 前景色
 * progressBar.setProgressColor(Color.BLUE);
 * // 进度
 * progressBar.setProgress(0.2);
 * </pre>
 */
public class RatioBarDrawable extends SimpleDrawable {

    /**
     * 背景色（底色）
     */
    private int backgroundColor = Color.BLACK;
    /**
     * 进度色（前景色）
     */
    private int progressColor = Color.BLUE;
    /**
     * 进度
     */
    private double progress = 0;
    /**
     * 进度区域，这个是缓存，减少重复New
     */
    private Rect progressRect = new Rect();

    /**
     * 设置背景色（底色）
     * @param color
     */
    public void setBackgroundColor(int color) {
        if (backgroundColor != color) {
            backgroundColor = color;
            invalidateSelf();
        }
    }

    /**
     * 设置前景色
     * @param color
     */
    public void setProgressColor(int color) {
        if (progressColor != color) {
            progressColor = color;
            invalidateSelf();
        }
    }

    /**
     * 设置进度
     * @param progress 范围是[0,1]，表示0%~100%
     */
    public void setProgress(double progress) {
        // Exact double comparison: any different value, however close, triggers a redraw.
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // 画底色
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);

        // 画进度色
        paint.setColor(progressColor);
        // Copying the bounds first keeps top, bottom and left; only right is recomputed.
        progressRect.set(rect);
        // The cast truncates: left 10, width 250 and progress 0.33 give 82.5, which becomes 82, so
        // right is 92.
        progressRect.right = (int) (progressRect.width() * progress) + progressRect.left;
        canvas.drawRect(progressRect, paint);
    }

}
