/*
 * An ImageView that logs measure, layout and draw passes, each after the ImageView method has run,
 * without changing any result.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyImageView extends ImageView {

	
	
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.d(LogTag.FRAMEWORK, " -->> MyImageView onMeasure");
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			// The Rect is built only when logging is on and holds the bounds given to onLayout,
			// relative to the parent, so they print as one value.
			Rect rect = new Rect();
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
			Log.d(LogTag.FRAMEWORK, " -->> MyImageView onLayout rect="+ rect);
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.d(LogTag.FRAMEWORK, " -->> MyImageView onDraw");
		}
	}
}
