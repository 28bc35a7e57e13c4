package com.ellaza.enavi.ar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The speed gauge of the AR view: an arc filled up to the current speed, with the speed in its middle. */
public class ColorArcProgressBar extends View {

    private static final float MAX_VALUE = 160f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float currentValue;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentValues(float value) {
        currentValue = Math.max(0, Math.min(value, MAX_VALUE));
        invalidate();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        arcPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        arcPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // green, then orange above 80, red above 120
        arcPaint.setColor(currentValue > 120 ? 0xFFE53935 : currentValue > 80 ? 0xFFFB8C00 : 0xFF43A047);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * currentValue / MAX_VALUE, false, arcPaint);
        textPaint.setTextSize(getHeight() / 4f);
        canvas.drawText(String.valueOf((int) currentValue), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
