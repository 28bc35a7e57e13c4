package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** The home page's scrolling card area; the preview edition has no cards to show in it. */
public class ScrollViewer extends BaseViewer {

	@Override
	public void appear() {
	}
}
