/*
 * Draws a vertical traffic progress bar with a car icon marking how far along the route the
 * vehicle is. Updates arrive through the TcmListener methods: updateData stores the progress or
 * the route. sendState posts a message to a main-thread handler that shows the view, hides it, or
 * redraws it at a limited rate. onDraw paints a white rounded background, a blue full-length fill
 * when no route is set, a grey part between the travelled position and the bar's bottom, then the
 * car. travelledPx is shared by these steps and is recomputed in onDraw before the last two.
 */
package com.ellaza.enavi.ar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.display.DensityUtil;
import com.ellaza.navi.RouteBase;

import java.util.Arrays;

/**
 * 类说明：绘制路况图
 *
 */
public class NaviTcmView extends View implements TcmListener {
    private static final String TAG = "NaviTcmView";

    private Paint paint = new Paint();
    // progress值：0 - 1
    private float progress = 1f;
    private RouteBase route;
    private int carHeight;
    private Drawable carDrawable;
    private int[] tmcStates;
    private Path path = new Path();
    /**
     * Corner radii in Path.addRoundRect order, two values per corner; each draw step rebuilds them
     * before use.
     */
    private float[] radii;

    private RectF rect;

     private int trackLength;
     /**
      * Y pixel of the boundary between the travelled and remaining track; set in onDraw and read
      * by drawRemaining and drawCar.
      */
     int travelledPx;


    /**
     * Design size in dp; the px and background fields start equal to it and are converted to
     * pixels in init.
     */
    private int widthDp = 14;
    private int heightDp = 163;
    private int widthPx = widthDp;
    private int heightPx = heightDp;

    private int backgroundLeft = 0;
    private int backgroundRight = widthDp;
    private int backgroundTop = 0;
    private int backgroundBottom = heightDp;

    private int barLeft;
    private int barRight;
    private int barTop;
    private int barBottom;

    private int cornerRadius;
    private int segmentRadius;

    private boolean enabled;

    public NaviTcmView(Context context) {
        super(context);
        init();
    }

    public NaviTcmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts the dp layout into pixels once. The background starts 1dp from the top, and the bar
     * is inset 3dp inside it on every side.
     */
    private void init() {
        paint.setColor(Color.parseColor("#00B700"));
        paint.setStrokeWidth(0);
        widthPx = DensityUtil.dipToPx(getContext(), widthDp);
        heightPx = DensityUtil.dipToPx(getContext(), heightDp);
        backgroundLeft = DensityUtil.dipToPx(getContext(), 0);
        backgroundRight = DensityUtil.dipToPx(getContext(), widthDp);
        backgroundTop = DensityUtil.dipToPx(getContext(), 1);
        backgroundBottom = DensityUtil.dipToPx(getContext(), heightDp);
        barLeft = backgroundLeft + DensityUtil.dipToPx(getContext(), 3);
        barTop = backgroundTop + DensityUtil.dipToPx(getContext(), 3);
        barBottom = backgroundBottom - DensityUtil.dipToPx(getContext(), 3);
        barRight = backgroundRight - DensityUtil.dipToPx(getContext(), 3);
        // The track is the bar's height. onDraw scales it by progress from barTop.
        trackLength = barBottom - barTop;

        carHeight = DensityUtil.dipToPx(getContext(), 20);

        cornerRadius = DensityUtil.dipToPx(getContext(), 10);
        segmentRadius = DensityUtil.dipToPx(getContext(), 4);
        carDrawable = getResources().getDrawable(R.drawable.navi_car);
    }

    /**
     * The handler runs on the main looper, so this can be called from any thread while the view is
     * still only touched on the UI thread. The state becomes the message code.
     */
    @Override
    public void sendState(int state) {
        handler.sendEmptyMessage(state);
    }

    /**
     * Flag 8 carries the progress fraction; any other flag is taken as the route. Neither case
     * invalidates, so the new value appears at the next draw, such as one caused by sendState(0).
     */
    @Override
    public void updateData(int flag, Object data) {
        if (flag == 8) {
            float progress = (float) data;
            if (this.progress != progress) {
                this.progress = progress;
            }
        } else {
            route = (RouteBase) data;
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 shows a hidden view; once the view is visible, it redraws at most once per
            // 200 ms, so rapid states do not each cause a redraw. Code 8 hides the view; other
            // codes are ignored.
            switch (msg.what) {
                case 0:  //expand
                    if (getVisibility() != VISIBLE) {
                        setVisibility(VISIBLE);
                        Log.i(TAG, "handleMessage setVisibility(VISIBLE)");
                    } else {
                        if (System.currentTimeMillis() - lastInvalidateTime > 200) {
                            invalidate();
                            lastInvalidateTime = System.currentTimeMillis();
                            Log.i(TAG, "handleMessage invalidate()");
                        }
                    }
                    break;
                case 8:  //collapse

                    setVisibility(GONE);
                    Log.i(TAG, "handleMessage setVisibility(GONE)");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 绘制通行状态
     *
     * @param canvas
     * @param tmcStates
     */
    private void drawTmcSegments(Canvas canvas, int[] tmcStates) {

        // Each entry is used as a pixel offset up from barBottom: a segment spans from the
        // previous entry's offset to barTop, so later segments paint over the upper part of
        // earlier ones. The colour comes from the field tmcStates at the same position, not from
        // the parameter.
        int index = 0;
        int lastY = 0;
        for (int top : tmcStates) {
            int bottom = barBottom - lastY;
            // A segment ending within segmentRadius of barTop is stretched to that radius and
            // rounds only its first two corners. Otherwise the first segment rounds all four
            // corners and later ones only the first two.
            if (bottom - barTop < segmentRadius) {
                bottom = barTop + segmentRadius;
                radii = new float[]{
                        segmentRadius, segmentRadius,
                        segmentRadius, segmentRadius,
                        0f, 0f, 0f, 0f};
            } else if (index == 0) {
                radii = new float[]{
                        segmentRadius, segmentRadius,
                        segmentRadius, segmentRadius,
                        segmentRadius, segmentRadius, segmentRadius, segmentRadius};
            } else {
                radii = new float[]{
                        segmentRadius, segmentRadius,
                        segmentRadius, segmentRadius,
                        0f, 0f, 0f, 0f};
            }
            rect = new RectF(barLeft, bottom, barRight, barTop);

            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            paint.setColor(colorForState(this.tmcStates[index++]));
            canvas.drawPath(path, paint);

            canvas.restore();

            lastY = top;
        }
    }

    /**
     * 用于填充整个进度条
     *
     * @param canvas 画布
     */
    private void drawProgressFill(Canvas canvas) {
        rect = new RectF(barLeft, barBottom, barRight, barTop);
        radii = new float[]{
                segmentRadius, segmentRadius,
                segmentRadius, segmentRadius,
                segmentRadius, segmentRadius, segmentRadius, segmentRadius};
        path.reset();

        path.addRoundRect(rect, radii, Path.Direction.CW);
        paint.setColor(Color.parseColor("#3C78FF"));
        canvas.drawPath(path, paint);
    }

    /**
     * States 2 and 3 each get their own colour; any other value uses the same green the paint
     * starts with.
     */
    private int colorForState(int state) {
        int color;
        switch (state) {
            case 2:
                color = Color.parseColor("#FFBD00");
                break;
            case 3:
                color = Color.parseColor("#FF4D4D");
                break;
            default:
                color = Color.parseColor("#00B700");
                break;
        }
        return color;
    }

    /**
     * 用于绘制未通行的进度条
     *
     * @param canvas
     */
    private void drawRemaining(Canvas canvas) {
        // Until the travelled part reaches the car's height, the remaining part is rounded on all
        // corners. After that only its bottom two corners are rounded, leaving a square top edge
        // under the car.
        if (travelledPx < carHeight) {
            radii = new float[]{
                    segmentRadius, segmentRadius,
                    segmentRadius, segmentRadius,
                    segmentRadius, segmentRadius, segmentRadius, segmentRadius};
        } else {
            radii = new float[]{
                    0f, 0f,
                    0f, 0f,
                    segmentRadius, segmentRadius, segmentRadius, segmentRadius};
        }
        rect = new RectF(barLeft, travelledPx, barRight, barBottom);

        path.reset();
        paint.setColor(Color.parseColor("#ABADAF"));
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制小车
     *
     * @param canvas
     */
    private void drawCar(Canvas canvas) {
        // Centres the car on travelledPx, clamped to the view top: with travelledPx 100 and
        // carHeight 60 the top is 70; with travelledPx 20 it is 0. The car is 3dp wider than the
        // background on each side.
        int top = travelledPx - carHeight / 2;
        if (top < 0) {
            top = 0;
        }
        carDrawable.setBounds(new Rect(-DensityUtil.dipToPx(getContext(), 3), top, backgroundRight + DensityUtil.dipToPx(getContext(), 3), carHeight + top));
        carDrawable.draw(canvas);
    }

    /**
     * Without a route the whole bar is filled blue; with a route this step only logs the segment
     * states and draws nothing.
     */
    private void drawProgress(Canvas canvas) {
        if (route == null) {
            drawProgressFill(canvas);
        } else {
            Log.i(TAG, "TmcSections states=" + Arrays.toString(tmcStates));
        }
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.parseColor("#FFFFFF"));
        path.reset();
        radii = new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        rect = new RectF(backgroundLeft, backgroundBottom, backgroundRight, backgroundTop);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private long lastInvalidateTime = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // Each layer paints over the ones before it, so the car must come last.
        drawBackground(canvas);
        drawProgress(canvas);
        // This must be computed before drawRemaining and drawCar, which both read it. With
        // trackLength 314 and progress 0.5, travelledPx is barTop + 157. The initial progress of 1
        // counts the whole track as travelled until the first update.
        travelledPx = barTop + (int) (trackLength * progress);
        Log.i(TAG, "drivingProgress=" + progress + ",travelledLengthPx=" + travelledPx);
        drawRemaining(canvas);
        drawCar(canvas);
        super.onDraw(canvas);
    }
}
