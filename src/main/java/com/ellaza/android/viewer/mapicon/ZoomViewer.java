package com.ellaza.android.viewer.mapicon;

import android.view.View;

/** The zoom buttons of the navigation page. */
public class ZoomViewer extends MapZoomIconViewer {
	private static final int VIEW_ID = View.generateViewId();

	@Override
	public int getViewId() {
		return VIEW_ID;
	}
}
