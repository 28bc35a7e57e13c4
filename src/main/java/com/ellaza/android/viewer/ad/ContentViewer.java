package com.ellaza.android.viewer.ad;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** The home page's ad content; the preview edition shows no ads. */
public class ContentViewer extends BaseViewer {

	@Override
	public void appear() {
	}
}
