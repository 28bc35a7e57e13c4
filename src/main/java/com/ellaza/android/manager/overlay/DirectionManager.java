package com.ellaza.android.manager.overlay;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * The car (or walker) mark at the current location, turned to the heading of travel; hidden
 * while the direction is not shown.
 */
public class DirectionManager {
	private static final DirectionManager INSTANCE = new DirectionManager();
	private OverlayItem<Point> carItem;
	private Listener.GenericListener<OverlayEventInfo> clickListener;
	private boolean walkMode;
	private boolean showDirection = true;

	public static DirectionManager getInstance() {
		return INSTANCE;
	}

	/** Heading of travel, degrees clockwise from north. */
	public float getDirectionAngle() {
		Location location = DownloadManager.getInstance().getCurrentLocation();
		return location != null && location.hasBearing() ? location.getBearing() : 0f;
	}

	public void addClickListener(Listener.GenericListener<OverlayEventInfo> l) {
		clickListener = l;
		if (carItem != null) {
			carItem.addListener(l);
		}
	}

	public void setWalkMode(boolean walk) {
		walkMode = walk;
		refresh();
	}

	public void setShowDirection(boolean show) {
		showDirection = show;
		refresh();
	}

	/** Moves the mark to the current location (walker or car icon). */
	public void refresh() {
		if (carItem != null) {
			OverlayManager.getInstance().removeMark(carItem);
			carItem = null;
		}
		Location location = DownloadManager.getInstance().getCurrentLocation();
		if (!DownloadManager.getInstance().isLocated()) {
			return;
		}
		Point p = new Point();
		GISUtils.locationToPoint(location, p);
		carItem = new OverlayItem<Point>(p);
		carItem.setLayerId(walkMode ? 28001 : 28002);
		carItem.setNormalIcon(walkMode ? 2011 : 2010, OverlayItem.DOT_PIVOT);
		carItem.setDotIcon(walkMode ? 2011 : 2010, OverlayItem.DOT_PIVOT);
		carItem.setHidden(!showDirection);
		carItem.addListener(clickListener);
		OverlayManager.getInstance().addMark(carItem);
	}
}
