/*
 * Keeps at most one navigation arrow overlay on the map, built from the latest ArrowInfo, and
 * changes its width as the map zoom changes. setArrowInfo is the entry point: a non-null info goes
 * to updateArrow, which replaces the arrow, and null goes to removeArrow. The constructor
 * registers a zoom listener with the camera controller, so the arrow width follows zoom for the
 * singleton's whole lifetime. The single instance is created on the first getInstance call through
 * the holder class.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.intermediate.map.AnnotationMapLayerBase;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navipreview.R;

public class ArrowOverlayManager {

	/**
	 * At this zoom and above the arrow uses the OM2 width, and below it uses OM19. For example,
	 * zoom 15.0 gives OM2 and zoom 14.9 gives OM19.
	 */
	private static final float ZOOM_THRESHOLD = 15f;
	private MapCameraController mapState = MapCameraController.getInstance();
	private boolean dirty;
	private OverlayManager overlayManager;
	private ArrowInfo arrowInfo;
	private ArrowOverlayItem arrowItem;

	/**
	 * The JVM initializes INSTANCE when getInstance first touches this holder, which makes
	 * creation lazy and thread-safe without locking.
	 */
	public static class ArrowManagerHolder {
		private static final ArrowOverlayManager INSTANCE = new ArrowOverlayManager();
	}

	public static ArrowOverlayManager getInstance() {
		return ArrowManagerHolder.INSTANCE;
	}

	private ArrowOverlayManager() {
		overlayManager = OverlayManager.getInstance();
		mapState.addZoomListener(zoomListener);
	}

	private Listener.GenericListener<AnnotationMapLayerBase> zoomListener = new Listener.GenericListener<AnnotationMapLayerBase>() {

		@Override
		public void onEvent(final AnnotationMapLayerBase event) {
			// With no arrow drawn there is nothing to resize, so zoom events are ignored.
			if (arrowItem != null) {
				float zoom = mapState.getZoomLevel();
				// The cast holds because ArrowOverlayItem.createOverlay always sets an
				// ArrowOverlay.
				ArrowOverlay naviarrowOverlay = (ArrowOverlay) arrowItem.getOverlay();
				naviarrowOverlay.setWidth(LayoutUtils.getPxByDimens(zoom >= ZOOM_THRESHOLD
						? R.dimen.OM2
						: R.dimen.OM19));
			}
		}
	};

	public void setArrowInfo(final ArrowInfo arrowInfo) {
		this.arrowInfo = arrowInfo;
		if (this.arrowInfo != null) {
			updateArrow();
		} else {
			removeArrow();
		}
	}

	protected synchronized void updateArrow() {
		// An info that needs no update or is not valid leaves the current arrow in place, so it is
		// not cleared.
		if (arrowInfo == null || !arrowInfo.needUpdate() || !arrowInfo.valid()) {
			return;
		}
		// The old mark is removed before the new one is added, so only one arrow is ever
		// registered with the OverlayManager.
		if (arrowItem != null) {
			overlayManager.removeMark(arrowItem);
		}
		arrowItem = new ArrowOverlayItem(arrowInfo);
		overlayManager.addMark(arrowItem);
	}

	protected synchronized void removeArrow() {
		overlayManager.removeMark(arrowItem);
		arrowItem = null;
	}

	private class ArrowOverlayItem extends OverlayItem<ArrowInfo> {
		public ArrowOverlayItem(ArrowInfo data) {
			super(data);
		}

		@Override
		public void createOverlay() {
			ArrowOverlay naviarrowOverlay = new ArrowOverlay(getData());
			// A new arrow always starts at the OM19 width whatever the current zoom, and the zoom
			// listener changes it on the next zoom event.
			naviarrowOverlay.setWidth(LayoutUtils.getPxByDimens(R.dimen.OM19));
			naviarrowOverlay.setColor(LayoutUtils.getColorById(R.color.FC9));
			naviarrowOverlay.setLayer(0);
			naviarrowOverlay.enableBorder(false);
			naviarrowOverlay.setHeight(3);
			setOverlay(naviarrowOverlay);
		}

		@Override
		public int getZLevel() {
			return 27300;
		}
	}
}
