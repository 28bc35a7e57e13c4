package com.ellaza.android.viewer.bubble;

import android.view.View;

/** A viewer whose title changes with the bubble panel: it gives the title shown when collapsed. */
public interface AffectedTitleViewer {
	View getTitleView();

	/** The collapsed title, under the name the bubble states ask for. */
	default View getCollapsedTitleView() {
		return getTitleView();
	}
}
