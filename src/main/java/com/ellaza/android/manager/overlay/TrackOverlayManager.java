package com.ellaza.android.manager.overlay;

import android.location.Location;

import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

/** The track driven so far: refresh adds the current location and redraws the line. */
public class TrackOverlayManager {
	private static final TrackOverlayManager INSTANCE = new TrackOverlayManager();
	private final List<NdsPoint> points = new ArrayList<NdsPoint>();
	private OverlayItem<List<NdsPoint>> item;

	public static TrackOverlayManager getInstance() {
		return INSTANCE;
	}

	public void refresh() {
		Location location = DownloadManager.getInstance().getCurrentLocation();
		if (DownloadManager.getInstance().isLocated()) {
			NdsPoint p = new NdsPoint();
			GISUtils.locationToPoint(location, p);
			if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
				points.add(p);
			}
		}
		removeLine();
		if (points.size() >= 2) {
			item = new OverlayItem<List<NdsPoint>>(points) {
				@Override
				public void createOverlay() {
					PolylineOverlay line = new PolylineOverlay(points.toArray(new NdsPoint[points.size()]), false);
					line.setWidth(6);
					setOverlay(line);
				}
			};
			item.setLayerId(27200);
			OverlayManager.getInstance().addMark(item);
		}
	}

	public void clear() {
		removeLine();
		points.clear();
	}

	private void removeLine() {
		if (item != null) {
			OverlayManager.getInstance().removeMark(item);
			item = null;
		}
	}
}
