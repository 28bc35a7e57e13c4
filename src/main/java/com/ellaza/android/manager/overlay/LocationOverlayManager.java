package com.ellaza.android.manager.overlay;

import android.location.Location;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.mapdal.NdsPoint;

/** Where the location mark is: the current fix, or the map's centre before the first fix. */
public class LocationOverlayManager {
	private static final LocationOverlayManager INSTANCE = new LocationOverlayManager();

	public static LocationOverlayManager getInstance() {
		return INSTANCE;
	}

	public NdsPoint getPosition() {
		Location location = DownloadManager.getInstance().getCurrentLocation();
		if (location == null) {
			return MapCameraController.getInstance().getWorldCenterNds();
		}
		NdsPoint p = new NdsPoint();
		GISUtils.locationToPoint(location, p);
		return p;
	}
}
