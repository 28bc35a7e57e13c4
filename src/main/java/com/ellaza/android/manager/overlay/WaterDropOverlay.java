/*
 * Manages a single water-drop marker: showWaterDrop replaces any existing marker with a new one at
 * the given point, hideWaterDrop takes it off the map, and moveCenter focuses it only while it is
 * still on the map.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;

/**水滴图标*/
public class WaterDropOverlay {
	private WaterDropMarker waterDrop;
	private OverlayManager overlayManager;

	private WaterDropOverlay(){
		overlayManager = OverlayManager.getInstance();
	}

	protected static class InstanceHolder{
		private static final WaterDropOverlay instance = new WaterDropOverlay();
	}
	protected static WaterDropOverlay getInstance(){
		return InstanceHolder.instance;
	}

	void moveCenter() {
		// hideWaterDrop keeps the reference, so whether the drop is showing is checked through
		// containsMark.
		if (waterDrop != null) {
			if (overlayManager.containsMark(waterDrop)) {
				waterDrop.focus();
			} else if (Log.isLoggable(LogTag.WATER_DROP, 4)) {
				Log.w(LogTag.WATER_DROP, "You want to move center, but water drop is not showing, not add");
			}
		} else if (Log.isLoggable(LogTag.WATER_DROP, 4)) {
			Log.w(LogTag.WATER_DROP, "You want to move center, but water drop is not showing, = null");
		}
	}

	protected void showWaterDrop(Point p) {
		// Removes the previous marker first so only one drop is on the map.
		hideWaterDrop();

		waterDrop = new WaterDropMarker(p);
		waterDrop.addListener(new Listener.GenericListener() {
			@Override
			public void onEvent(BaseEventInfo event) {
				handleEvent((OverlayEventInfo) event);
			}
			private void handleEvent(OverlayEventInfo overlayEventInfo) {
				switch (overlayEventInfo.getEvent()) {
				case CLICK:
					// A click focuses the drop.
					overlayEventInfo.getOverlay().focus();
					break;
				default:
					break;
				}
			}
		});
		overlayManager.addMark(waterDrop);
	}

	protected void hideWaterDrop() {
		// The reference is kept after removal, so setWaterDropIcon still reaches the hidden
		// marker.
		if (waterDrop != null) {
			overlayManager.removeMark(waterDrop);
		}
	}

	protected void setWaterDropIcon(int resId) {
		// showWaterDrop must have run at least once, or waterDrop is null and this throws
		// NullPointerException.
		waterDrop.setIcon(resId);
	}

	private class WaterDropMarker extends OverlayItem<Point> {
		private Annotation annotation;

		public WaterDropMarker(Point v) {
			super(v);
		}

		@Override
		public void addToMap() {
			// The annotation is created on layer 28000 only when the marker is added to the map;
			// setIcon before that has no effect.
			annotation = new Annotation(28000, getData(),
					2001, DOT_PIVOT);
			setAnnotation(annotation);
		}

		@Override
		public int getLayerId() {
			return 28000;
		}

		public void setIcon(int resId) {
			if (annotation != null) {
				// The new icon uses this anchor instead of DOT_PIVOT.
				annotation.setIcon(resId, new Vector2DF(0.51F, 0.9F));
			}
		}
	}
}
