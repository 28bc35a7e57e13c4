/*
 * Shows parking entrance and exit markers for a parking POI. Each port that has coordinates gets a
 * line from the POI point to the port and a clickable labelled icon. setPoi filters the ports and
 * draws only at zoom 15 or above: the first display after creation or reset goes through
 * scheduleShow, and later calls draw at once. The zoom listener calls scheduleShow while hasPorts
 * is set, and the scheduled task draws or removes the markers depending on the zoom when it runs.
 * The ports list and both overlay lists are shared state, and every draw rebuilds the overlay
 * lists from ports.
 */
package com.ellaza.android.manager.overlay;

import android.content.res.Resources;
import android.graphics.Point;

import com.ellaza.android.intermediate.map.AnnotationMapLayerBase;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navipreview.R;

import java.util.ArrayList;

/**
 * @描述：停车场/停车点入口/出口显示
 *
 */

public class ParkPortOverlayManager {

	/**
	 * Port type codes used by ParkPortIconOverlay to choose the label text. Any other value gets
	 * no text.
	 */
	public static final int PORT_TYPE_ENTRANCE = 0;
	public static final int PORT_TYPE_EXIT = 1;
	public static final int PORT_TYPE_ENTRANCE_EXIT = 2;
	/**
	 * Holds the current POI's ports that have non-empty coordinates. Each line and each icon is
	 * built from one entry.
	 */
	private ArrayList<Poi.Port> ports = new ArrayList<Poi.Port>();
	private ArrayList<ParkPortIconOverlay> portIconOverlays = new ArrayList<ParkPortIconOverlay>();
	private ArrayList<ParkPortLineOverlay> portLineOverlays = new ArrayList<ParkPortLineOverlay>();
	private Poi poi;
	private boolean overlayShown = false;
	/**
	 * Set at start and after reset, which sends the next display in setPoi through scheduleShow.
	 * It is cleared only when the scheduled task draws.
	 */
	private boolean overlayDirty = true;
	/**
	 * Set once setPoi finds a port with coordinates. While it is false, reset and removeOverlays
	 * do nothing and zoom events schedule nothing.
	 */
	private boolean hasPorts = false;

	private Resources resources = GlobalUtil.getResources();

	private ParkPortOverlayManager() {
		MapCameraController.getInstance().addZoomListener(zoomListener);
	}

	private static final class ReducerHolder {
		/**
		 * One reducer, created with 500, is shared by every scheduleShow call. It is created the
		 * first time scheduleShow runs.
		 */
		private static final MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(500);
	}

	public static final class ParkPortManagerHolder {
		public static final ParkPortOverlayManager INSTANCE = new ParkPortOverlayManager();
	}

	/**
	 * Only overlayDirty is restored here and overlayShown is left as it is. Because the scheduled
	 * task redraws when overlayDirty is true, the next show still happens.
	 */
	public void reset() {
		if (!hasPorts) {
			return;
		}

		removeOverlays();
		clearPorts();
		overlayDirty = true;
		hasPorts = false;
	}

	public void removeOverlays() {
		if (hasPorts) {
			removeLineOverlays();
			removeIconOverlays();
		}
	}

	private void removeLineOverlays() {
		if (portLineOverlays == null || portLineOverlays.size() <= 0) {
			return;
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", parkPortConnectLineOverlay.size() = "
					+ portLineOverlays.size());
		}
		for (ParkPortLineOverlay parkPortConnectLineOverlay : portLineOverlays) {
			OverlayManager.getInstance().removeMark(parkPortConnectLineOverlay);
		}
		portLineOverlays.clear();
	}

	private void removeIconOverlays() {
		if (portIconOverlays == null || portIconOverlays.size() <= 0) {
			return;
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", ParkPortIconOverlay.size() = "
					+ portIconOverlays.size());
		}
		for (ParkPortIconOverlay parkPortIconOverlay : portIconOverlays) {
			OverlayManager.getInstance().removeMark(parkPortIconOverlay);
		}
		portIconOverlays.clear();
	}

	private void clearPorts() {
		if (ports == null || ports.size() <= 0) {
			return;
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", parkPort.size() = " + ports.size());
		}
		ports.clear();
	}

	private void drawLines() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", drawLine ");
		}
		// Existing lines are removed first so repeated calls do not stack marks. All overlays are
		// built before any is added.
		removeLineOverlays();
		for (Poi.Port port : ports) {
			portLineOverlays.add(new ParkPortLineOverlay(port));
		}
		for (ParkPortLineOverlay parkPortConnectLineOverlay : portLineOverlays) {
			OverlayManager.getInstance().addMark(parkPortConnectLineOverlay);
		}
	}

	private void drawIcons() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", drawIcon ");
		}
		removeIconOverlays();
		for (Poi.Port port : ports) {
			portIconOverlays.add(new ParkPortIconOverlay(port));
		}
		for (ParkPortIconOverlay parkPortIconOverlay : portIconOverlays) {
			OverlayManager.getInstance().addMark(parkPortIconOverlay);
		}
	}

	// "经度,纬度"字符串转为以1/100000度为单位的坐标点
	private Point parsePoint(String lonlat) {
		// For example, "116.5,40.25" gives Point(11650000, 4025000), and the int cast truncates
		// toward zero. Input without a comma throws ArrayIndexOutOfBoundsException, and a
		// non-numeric part throws NumberFormatException.
		String[] lonlats = lonlat.split(",");
		double lon = Double.parseDouble(lonlats[0]);
		double lat = Double.parseDouble(lonlats[1]);
		return new Point((int) (lon * 100000), (int) (lat * 100000));
	}

	public void setPoi(Poi poi) {
		// A null POI is ignored and no state changes.
		if (poi == null) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", POI is null! ");
			}
			return;
		}

		// Not a parking POI. Overlays and stored ports are cleared; the stored poi stays
		// unchanged.
		if (poi.getPorts() == null) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", not parking! ");
			}
			reset();
			return;
		}

		// 若poi是停车场，则以下代码可执行到
		this.poi = poi;

		// Earlier ports are replaced. Ports with empty coordinates are logged and skipped.
		clearPorts();
		for (Poi.Port port : poi.getPorts()) {
			if (StringUtil.isEmpty(port.getLonLat())) {
				if (Log.isLoggable(LogTag.QUERY, 5)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", 出入口坐标点为空!检查服务器返回值! , ports = " + port);
				}
			} else {
				ports.add(port);
			}
		}

		// Drawn overlays are removed here, but hasPorts is not set.
		if (ports.size() == 0) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", parking has no port! ");
			}
			removeOverlays();
			return;
		}

		hasPorts = true;
		MapManager mapManager = MapManager.getInstance();
		// Below zoom 15 nothing is shown. Because hasPorts is now true, the zoom listener shows
		// the markers once the user zooms in.
		if (mapManager.getMap().getZoomLevel() < 15) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", ZoomLevel < 14 ,clean overlay");
			}
			removeOverlays();
		} else {
			if (overlayDirty) {
				scheduleShow();
			} else {
				drawLines();
				drawIcons();
			}
		}
	}

	private Listener.GenericListener<AnnotationMapLayerBase> zoomListener = new Listener.GenericListener<AnnotationMapLayerBase>() {

		@Override
		public void onEvent(final AnnotationMapLayerBase event) {
			if (hasPorts) {
				scheduleShow();
			}
		};
	};

	public void scheduleShow() {
		ReducerHolder.reducer.runDelayed("clearAllParkPortOverlay", new Runnable() {
			@Override
			public void run() {
				// The zoom is checked when the task runs, not when it is scheduled. At 15 or above
				// it draws only if nothing is shown yet or overlayDirty is set, so further zooming
				// at high levels does not redraw. Dropping below 15 removes the markers and clears
				// overlayShown, so zooming back in draws them again.
				if (MapManager.getInstance().getMap().getZoomLevel() >= 15) {
					if (!overlayShown || overlayDirty) {
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", show ParkPortOverlay ");
						}
						overlayShown = true;
						overlayDirty = false;
						drawLines();
						drawIcons();
					}
				} else {
					overlayShown = false;
					removeOverlays();
				}
			}
		});
	}

	private class ParkPortLineOverlay extends OverlayItem<Poi.Port> {

		public ParkPortLineOverlay(Poi.Port data) {
			super(data);
		}

		@Override
		public void createOverlay() {
			NdsPoint[] ndsPoints = new NdsPoint[2];
			// The line starts at the manager's current poi, read when the overlay is created.
			ndsPoints[0] = new NdsPoint(poi.getPoint());
			ndsPoints[1] = new NdsPoint(parsePoint(getData().getLonLat()));
			PolylineOverlay polylineOverlay = new PolylineOverlay(ndsPoints, false);
			final int LINE_SOLID_STYLE = 2;
			final int LINE_DOTTED_STYLE = 5;
			// The line is dotted when the style string resource equals "163" and solid otherwise.
			// Its width is the integer resource times the item's widthScale.
			polylineOverlay.setStrokeStyle("163".equals(resources.getString(R.string.line_park_ports_style))
					? LINE_DOTTED_STYLE
					: LINE_SOLID_STYLE);
			polylineOverlay.setColor(resources.getColor(R.color.line_park_ports_color));
			polylineOverlay.setWidth(resources.getInteger(R.integer.line_park_ports_width) * this.widthScale);
			polylineOverlay.setLayer(3);
			polylineOverlay.setZLevel(getZLevel());
			setOverlay(polylineOverlay);
		}

		@Override
		public int getZLevel() {
			return 27700;
		}
	}

	private class ParkPortIconOverlay extends OverlayItem<Poi.Port> {

		Annotation annotation;

		public ParkPortIconOverlay(Poi.Port data) {
			super(data);
		}

		@Override
		public void createOverlay() {
			// The icon is placed at the port's own coordinates. The entrance-exit label is
			// anchored at 0.5 horizontally, while the single-purpose labels use 0.47.
			annotation = new Annotation(getZLevel(), parsePoint(getData().getLonLat()), 2015, DEFAULT_PIVOT);
			annotation.setClickable(true);
			setOverlay(annotation);
			switch (getData().getType()) {
				case PORT_TYPE_ENTRANCE:
					setText(resources.getString(R.string.search_parking_port_entrance), -1, new Vector2DF(0.47f, 0.4f));
					break;
				case PORT_TYPE_EXIT:
					setText(resources.getString(R.string.search_parking_port_exit), -1, new Vector2DF(0.47f, 0.4f));
					break;
				case PORT_TYPE_ENTRANCE_EXIT:
					setText(resources.getString(R.string.search_parking_port_entrance_exit), -1, new Vector2DF(0.5f, 0.4f));
					break;
				default:
					break;
			}
		}

		@Override
		public int getZLevel() {
			return 27900;
		}
	}
}
