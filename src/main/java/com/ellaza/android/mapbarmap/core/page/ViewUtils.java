/*
 * Checks whether a touch falls inside a view's measured size, using the event's coordinates
 * relative to that view.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * 判断触点是否落在指定view内
	 * @param view
	 * @param event
	 * @return true如果触点落在view内，否则false
	 */
	public static boolean isTouchPointInView(View view, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect = new Rect();

		rect.right = view.getMeasuredWidth();
		rect.bottom = view.getMeasuredHeight();
		// Both edges are inclusive, so on a 100x50 view a touch at (100, 50) counts as inside. The
		// event must be in the view's own coordinates.
		return rect.left <= x && x <= rect.right && rect.top <= y && y <= rect.bottom;
	}
}
