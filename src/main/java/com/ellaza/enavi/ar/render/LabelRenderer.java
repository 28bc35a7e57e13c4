/*
 * Turns a title and optional subtitle into a label texture for the base text quad. buildBitmap
 * picks a cache by text color, then either returns a cached bitmap or builds a new one. A new
 * label is an outlined TextView capture of the title, plus the subtitle rendered the same way at
 * half size and joined on by combineBitmaps. Only subtitled labels are cached, and cachedSubtitles
 * records which subtitle each cached bitmap was drawn with. setTexts only stores the strings, so
 * the texture changes once a base-class setter marks the text dirty or the surface is created.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellaza.enavi.ar.config.DisplayConfig;
import com.ellaza.enavi.ar.util.FontUtil;
import com.ellaza.enavi.ar.util.Vector2;
import com.ellaza.enavi.ar.util.Vector3;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class LabelRenderer extends TextRenderer {


    /**
     * Left as identity, so getMatrix makes the quad vertices act directly as clip-space
     * coordinates, which is what setPositionAndSize computes.
     */
    private float[] modelMatrix = new float[16];
	
	private String subtitle;
	private SparseArray<Bitmap> normalCache = new SparseArray<>();
	private SparseArray<Bitmap> styleCacheC = new SparseArray<>();
	private SparseArray<Bitmap> styleCacheD = new SparseArray<>();
	private SparseArray<Bitmap> currentCache = new SparseArray<>();
	private Map<Bitmap, String> cachedSubtitles = new IdentityHashMap<>();

	public LabelRenderer(Context context) {
		super(context);
		Matrix.setIdentityM(modelMatrix, 0);
	}
	
	/**
	 * Places the subtitle right of the title, a third of the way down, and the result keeps the
	 * title's height, so subtitle rows past it are cut off. Example: title 200x60 and subtitle
	 * 80x30 give 280x60, with the subtitle at (200, 20). Both inputs are recycled and must not be
	 * used afterwards.
	 */
	private Bitmap combineBitmaps(Bitmap main, Bitmap subtitle) {
		Bitmap comImage = Bitmap.createBitmap(main.getWidth() + subtitle.getWidth(),
				main.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(comImage);
		canvas.drawBitmap(main, 0, 0, new Paint());
		canvas.drawBitmap(subtitle, main.getWidth(), main.getHeight() / 3, new Paint());
		main.recycle();
		subtitle.recycle();
		return comImage;
	}
	
    /**
     * Captures the title twice from one measured TextView: first as filled text in textColor, then
     * in white with a stroke of textSize / 3 (9 px at the default 28, integer division). The
     * colored capture is drawn over a mutable copy of the white one, which leaves a white outline
     * around the text.
     */
    private Bitmap buildTitleBitmap() {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.getPaint().setFakeBoldText(true);
        view.setTextColor(textColor);
        view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        view.getPaint().setStrokeWidth(0);
        view.setTypeface(FontUtil.getTypeface(getContext()));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
        		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
        view.layout(0, 0, view.getMeasuredWidth() + 5, view.getMeasuredHeight()); 
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache()); 
        // render again in white with a thick stroke as the outline behind the text
        view.setTextColor(Color.WHITE);
        view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        view.getPaint().setStrokeWidth(textSize / 3);
        Bitmap stroke = Bitmap.createBitmap(view.getDrawingCache());
        Bitmap target = stroke.copy(bitmap.getConfig(), true);
		Canvas canvas = new Canvas(target);
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		view.destroyDrawingCache();
		bitmap.recycle();
		return target;
     }

	/**
	 * Uses the same two-pass outline as buildTitleBitmap, but at half the text size and the
	 * default typeface. The stroke stays textSize / 3, so it is thick relative to the smaller
	 * text.
	 */
	private Bitmap buildSubtitleBitmap() {
		TextView view = new TextView(getContext());
		view.setText(subtitle);
		view.setTextColor(textColor);
		view.getPaint().setFakeBoldText(true);
		view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		view.getPaint().setStrokeWidth(0);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 2);
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth() + 5, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setTextColor(Color.WHITE);
		view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		view.getPaint().setStrokeWidth(textSize / 3);
		Bitmap stroke = Bitmap.createBitmap(view.getDrawingCache());
		Bitmap target = stroke.copy(bitmap.getConfig(), true);
		Canvas canvas = new Canvas(target);
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		view.destroyDrawingCache();
		bitmap.recycle();
		return target;
	}

    @Override
    protected Bitmap buildBitmap() {
    	// Exact integer comparison: only these two colors get their own caches, and every other
    	// color shares normalCache.
    	if (textColor == DisplayConfig.COLOR_RED) {
    		currentCache = styleCacheC;
    	} else if (textColor == DisplayConfig.COLOR_YELLOW) {
    		currentCache = styleCacheD;
    	} else {
    		currentCache = normalCache;
    	}
    	// combined bitmaps are cached per color, keyed by the numeric title
    	if (!TextUtils.isEmpty(subtitle)) {
    		// Only labels with a subtitle are cached, keyed by the title alone, so the title must
    		// parse as an int or a NumberFormatException is thrown; a different subtitle for the
    		// same title and color rebuilds and replaces the cached bitmap.
    		int key = Integer.valueOf(text);
    		if (currentCache.indexOfKey(key) >= 0
    				&& subtitle.equals(cachedSubtitles.get(currentCache.get(key)))) {
        		return currentCache.get(key);
    		}
    	}
		Bitmap combineBitmap = buildTitleBitmap();
    	if (!TextUtils.isEmpty(subtitle)) {
            combineBitmap = combineBitmaps(combineBitmap, buildSubtitleBitmap());
            
    		int key = Integer.valueOf(text);
        	// Drops the identity-map entry of the bitmap being replaced, if any, so the map holds
        	// no stale bitmap-to-subtitle pair.
        	cachedSubtitles.remove(currentCache.get(key));
        	currentCache.put(key, combineBitmap);
        	cachedSubtitles.put(combineBitmap, subtitle);
	    }
    	return combineBitmap;
    }

    /**
     * left and top give the label's center as screen fractions from 0 to 1 with y downward, and
     * they are mapped to clip space, which spans -1 to 1 with y upward. Example: left 0.75, top
     * 0.25, width 0.5 and height 0.1 give center (0.5, 0.5) and size (1.0, 0.2).
     */
    public void setPositionAndSize(float left, float top, float width, float height) {
        setQuad(new Vector3(left * 2 - 1, -2 * top + 1, 0), new Vector2(width * 2, height * 2));
    }

    public void setTexts(String title, String sub) {
        text = title;
        subtitle = sub;
    }


    @Override
    protected float[] getMatrix() {
        return modelMatrix;
    }

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);

	}
}
