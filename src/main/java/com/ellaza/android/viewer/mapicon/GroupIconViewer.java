package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The group navigation button on the route browse page. */
public class GroupIconViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(0xFFF4511E);
	}
}
