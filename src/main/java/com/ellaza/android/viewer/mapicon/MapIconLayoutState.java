package com.ellaza.android.viewer.mapicon;

import com.ellaza.android.mapbarmap.core.BasicManager;

/** Lays the navigation page's map icons out again after a panel changed. */
public class MapIconLayoutState {
	public static void refresh() {
		VoiceSwitchViewer viewer = BasicManager.getInstance().getViewer(VoiceSwitchViewer.class);
		if (viewer != null) {
			viewer.updateVisibility();
		}
	}
}
