package com.ellaza.android.util.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Sizes of the screen as the app's pages see it. */
public class DisplayUtil {
	/** Height of the window's content area (without the status bar), in pixels. */
	public static int getContentHeight(Activity activity) {
		if (activity == null) {
			return 0;
		}
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (content != null && content.getHeight() > 0) {
			return content.getHeight();
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height() > 0 ? frame.height() : activity.getResources().getDisplayMetrics().heightPixels;
	}
}
