/*
 * A Button that logs the touch actions it receives and the result of each performClick, leaving
 * behavior to Button.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyButton extends Button{

	public MyButton(Context context) {
		super(context);
		
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_DOWN");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_MOVE");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_UP");
			}
			break;

		// Actions other than down, move and up, such as cancel, reach here and are not logged.
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// super.performClick runs first so the logged result is what Button returned, and that
		// value is passed back unchanged.
		boolean result = super.performClick();
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.i(LogTag.FRAMEWORK, "mybutton --> performClick result="+ result);
		}
		return result; 
	}
	
	
}
