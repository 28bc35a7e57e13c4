package com.ellaza.android.viewer.bubble;

import android.view.View;

/** A viewer with views that move together with the bubble panel (each with an id). */
public interface InterlockViewer {
	View[] getInterlockViews();

	void onViewsAdded(View[] views);
}
