package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.controller.TrafficController;
import com.ellaza.android.intermediate.map.MapManager;

/** The real-time traffic switch: a click turns the traffic layer (TrafficController's state) on or off. */
public class TrafficViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private static final TrafficController traffic = TrafficController.SingletonHolder.INSTANCE;

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(traffic.isTrafficEnabled() ? 0xFF43A047 : 0xFF9E9E9E);
	}

	@Override
	protected void prepareView() {
		MapManager.getInstance().getMapRenderer().setStyleClass(traffic.isTrafficEnabled() ? "traffic" : "DEFAULT");
	}

	@Override
	public void onClick(View v) {
		traffic.setTrafficEnabled(!traffic.isTrafficEnabled());
		refreshLayout();
		super.onClick(v);
	}
}
