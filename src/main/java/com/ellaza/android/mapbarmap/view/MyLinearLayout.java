/*
 * A LinearLayout that logs requestLayout, onLayout and onDraw before handing each to LinearLayout,
 * so the log line comes before any work the call triggers.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyLinearLayout extends LinearLayout{
	
	
	
	/**
	 * No constructor taking a default style is declared.
	 */
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void requestLayout() {
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.ds(LogTag.FRAMEWORK, " --> requestLayout");
		}
		super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.ds(LogTag.FRAMEWORK, " --> onLayout");
		}
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.ds(LogTag.FRAMEWORK, " --> onDraw");
		} 
		super.onDraw(canvas);
	}
}
