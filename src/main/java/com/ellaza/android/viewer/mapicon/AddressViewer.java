package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The address of the map centre on the home map. */
public class AddressViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(0xFF546E7A);
	}
}
