/*
 * Builds a label atlas on a worker thread: each number 1 to 40 is rendered in red, yellow and
 * green through an offscreen TextView, joined with a smaller "m" bitmap, and the three colour sets
 * are stacked into one bitmap. The three SparseArrays, keyed 1 to 40, carry the labels from
 * createBitmaps to mergeBitmaps, which must run after they are filled. Baselines captured from the
 * first rendered views let combineBitmaps line up the "m" with the number. The listener then
 * receives a copy of the atlas and the label widths.
 */
package com.ellaza.enavi.ar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.ellaza.enavi.ar.config.DisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DisBitmapFactory {

    private static final String TAG = "DisBitmapFactory";

    private Context context;

    /**
     * Green labels keyed 1 to 40; drawn as the bottom row of the atlas.
     */
    private SparseArray<Bitmap> colorEBitmaps = new SparseArray<Bitmap>();

    /**
     * Red labels keyed 1 to 40; drawn as the top row, and their widths are what the listener
     * receives.
     */
    private SparseArray<Bitmap> colorCBitmaps = new SparseArray<Bitmap>();

    /**
     * Yellow labels keyed 1 to 40; drawn as the middle row.
     */
    private SparseArray<Bitmap> colorDBitmaps = new SparseArray<Bitmap>();

    private Bitmap mergedBitmap;

    private OnBitmapsCreatedListener listener;

    /**
     * Pixels from baseline to view bottom for the number text (meterBaseline: the same for the
     * "m"), each set once from the first view rendered; 0 means not yet measured.
     */
    private int numberBaseline;

    private int meterBaseline;

    public DisBitmapFactory(Context context, OnBitmapsCreatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private Bitmap createMeterBitmap(int colorId, int textSize) {
        TextView tv = new TextView(context);
        tv.setText("m");
        tv.setTextColor(colorId);
        tv.getPaint().setFakeBoldText(true);
        tv.getPaint().setStyle(Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(0f);
        // Integer division sizes the "m" at about two thirds of textSize: 18 gives 12 dip, but 10
        // gives 6 dip (10/3 = 3, times 2).
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 3 * 2);
        tv.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED specs and laying out at the measured size fixes the view's
        // size and baseline, which the drawing cache and the baseline offset depend on.
        tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        if (meterBaseline == 0) {
            meterBaseline = tv.getHeight() - tv.getBaseline();
        }
        return Bitmap.createBitmap(tv.getDrawingCache());
    }

    private Bitmap combineBitmaps(Bitmap baseBitmap, Bitmap overlay) {

        Bitmap combineBitmap = Bitmap.createBitmap(baseBitmap.getWidth() + overlay.getWidth(),
                baseBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(baseBitmap, null, new Rect(0, 0, baseBitmap.getWidth(),
                baseBitmap.getHeight()), new Paint());
        // The overlay sits right of the base, bottom-aligned and raised by the baseline
        // difference; with numberBaseline 10 and meterBaseline 6 its bottom is at height-4, so its
        // baseline lands at height-10, level with the number's.
        canvas.drawBitmap(overlay, null,
                new Rect(baseBitmap.getWidth(), baseBitmap.getHeight() - overlay.getHeight()
                        - (numberBaseline - meterBaseline), combineBitmap.getWidth(),
                        combineBitmap.getHeight() - (numberBaseline - meterBaseline)), new Paint());
        // Only the base is recycled; the overlay is the meter bitmap shared by all 40 numbers of
        // that colour.
        baseBitmap.recycle();
        return combineBitmap;
    }

    private Bitmap createNumberBitmap(String text, int colorId, int textSize) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(colorId);
        tv.getPaint().setStyle(Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(0f);
        tv.setTypeface(FontUtil.getTypeface(context));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setDrawingCacheEnabled(true);
        tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        if (numberBaseline == 0) {
            numberBaseline = tv.getHeight() - tv.getBaseline();
        }
        return Bitmap.createBitmap(tv.getDrawingCache());
    }

    public static void saveBitmap(Bitmap bitmap, String bitName) {

        try {
            // Writes to a fixed path, creating only the last directory level and replacing an
            // older file of the same name; any error is only printed.
            File dir = new File("/sdcard/png/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File f = new File("/sdcard/png/" + bitName + ".png");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mergeBitmaps() {
        // 获取指定尺寸的bitmap对象，用于把所有的bitmap放入这个对象中.
        Bitmap merge = null;
        int width = 0;
        // Height sums one entry per colour and width sums the green row, so entries in a row are
        // taken to share one height and the rows one width.
        int height = colorEBitmaps.get(1).getHeight() + colorDBitmaps.get(1).getHeight()
                + colorCBitmaps.get(1).getHeight();
        for (int i = 1; i <= colorEBitmaps.size(); i++) {
            width += colorEBitmaps.get(i).getWidth();
        }
        merge = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        // 创建画布,关联要merge对象,将merge对象与canvas对象以及一个spec对象绘制到一起.
        Canvas canvas = new Canvas(merge);
        // 创建画笔
        Paint paint = new Paint();
        int startY = 0;
        Bitmap bitmap = null;

        int startX = 0;
        for (int j = 0; j < colorCBitmaps.size(); j++) {
            bitmap = colorCBitmaps.get(j + 1);
            canvas.drawBitmap(bitmap, startX, startY, paint);
            startX += bitmap.getWidth();
        }

        // The next row starts below the last bitmap drawn, e.g. with 30-px entries rows start at y
        // 0, 30 and 60 in a 90-px atlas.
        startY += bitmap.getHeight();

        startX = 0;
        for (int j = 0; j < colorDBitmaps.size(); j++) {
            bitmap = colorDBitmaps.get(j + 1);
            canvas.drawBitmap(bitmap, startX, startY, paint);
            startX += bitmap.getWidth();
        }

        startY += bitmap.getHeight();

        startX = 0;
        for (int j = 0; j < colorEBitmaps.size(); j++) {
            bitmap = colorEBitmaps.get(j + 1);
            canvas.drawBitmap(bitmap, startX, startY, paint);
            startX += bitmap.getWidth();
        }

        mergedBitmap = merge;
        saveBitmap(merge, "all");
    }

    public void createBitmaps() {
        Log.i(TAG, "createBitmap start");
        // Rendering and merging run on a new thread, so the listener is called on that thread, not
        // the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();
                ArrayList<Integer> numberLength = new ArrayList<Integer>();
                Log.i(TAG, "Sub thread run start.");
                Bitmap meterR = createMeterBitmap(DisplayConfig.COLOR_RED, 18);
                Bitmap meterY = createMeterBitmap(DisplayConfig.COLOR_YELLOW, 18);
                Bitmap meterG = createMeterBitmap(DisplayConfig.COLOR_GREEN, 18);

                Log.i(TAG,
                        "Create meter bitmap succeed, use time "
                                + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                // Keys start at 1 because mergeBitmaps reads entries 1 to size.
                for (int i = 1; i <= 40; i++) {
                    Bitmap bitmapNumberR = createNumberBitmap(String.valueOf(i),
                            DisplayConfig.COLOR_RED, 18);
                    Bitmap bitmapNumberY = createNumberBitmap(String.valueOf(i),
                            DisplayConfig.COLOR_YELLOW, 18);
                    Bitmap bitmapNumberG = createNumberBitmap(String.valueOf(i),
                            DisplayConfig.COLOR_GREEN, 18);

                    colorEBitmaps.append(i, combineBitmaps(bitmapNumberG, meterG));
                    colorDBitmaps.append(i, combineBitmaps(bitmapNumberY, meterY));
                    colorCBitmaps.append(i, combineBitmaps(bitmapNumberR, meterR));
                    // numberLength[k-1] holds the width of number k in the red row.
                    numberLength.add(Integer.valueOf(colorCBitmaps.get(i).getWidth()));
                }
                Log.i(TAG,
                        "Create number bitmap of RGB succeed, use time "
                                + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                mergeBitmaps();
                Log.i(TAG,
                        "Merge all bitmap succeed, use time " + (System.currentTimeMillis() - start));

                if (listener != null) {
                    // The listener gets an immutable copy, then the working atlas is recycled;
                    // without a listener it is kept.
                    listener.onBitmapsCreated(mergedBitmap.copy(Config.ARGB_8888, false),
                            numberLength);
                    mergedBitmap.recycle();
                }
            }
        }).start();
    }

    public interface OnBitmapsCreatedListener {
        void onBitmapsCreated(Bitmap bitmap, ArrayList<Integer> numberLength);
    }
}
