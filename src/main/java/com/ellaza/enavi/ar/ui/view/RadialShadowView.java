/*
 * Paints a radial shadow over its whole area, clear in the middle and darkening outward to black;
 * onMeasure builds the gradient shader and bounds that onDraw fills.
 */
package com.ellaza.enavi.ar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RadialShadowView extends View {

    private int shadowColor = 0xB3000000;
    private int[] gradientColors = new int[]{0x00000000,0x00000000,shadowColor,0xff000000};
    /**
     * Stops pair with the colours: clear up to 0.3 of the radius, the shadow colour at 0.7, black
     * at 1.0.
     */
    private float[] gradientStops = new float[]{0f, 0.3f, 0.7f,1.0f};
    private Paint paint;
    private Rect bounds;

    public RadialShadowView(Context context) {
        super(context);
        initPaint();
    }

    public RadialShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RadialShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bounds is set only in onMeasure, so drawing relies on a measure pass first.
        canvas.drawRect(bounds, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Radius is half the larger side: 200 x 100 gives 100, and corners about 112 away fall
        // past it, where MIRROR reflects the gradient back from black.
        int radius = height / 2;
        if(width > height){
            radius = width / 2;
        }
        RadialGradient gradient = new RadialGradient(width / 2, height / 2, radius, gradientColors ,gradientStops ,Shader.TileMode.MIRROR);
        paint.setShader(gradient);

        bounds = new Rect(0, 0, width, height);
    }
}
