package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;

/** The real-time traffic switch: a click turns the traffic layer on or off. */
public class TrafficViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private static boolean trafficOn;

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(trafficOn ? 0xFF43A047 : 0xFF9E9E9E);
	}

	@Override
	public void onClick(View v) {
		trafficOn = !trafficOn;
		MapManager.getInstance().getMapRenderer().setStyleClass(trafficOn ? "traffic" : "DEFAULT");
		refreshLayout();
		super.onClick(v);
	}
}
