package com.ellaza.android.viewer.mapicon;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.util.ToastUtils;

/** "Locate me": a click centres the map on the current location. */
public class MyLocationViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(0xFF1E88E5);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		locate();
	}

	/** Centres the map on the current location; says so when there is none yet. */
	public boolean locate() {
		Location location = DownloadManager.getInstance().getCurrentLocation();
		if (!DownloadManager.getInstance().isLocated()) {
			ToastUtils.showShortToast("正在定位…");
			return false;
		}
		Point p = new Point();
		GISUtils.locationToPoint(location, p);
		MapCameraController.getInstance().setWorldCenter(p);
		return true;
	}
}
