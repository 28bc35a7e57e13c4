// Stand-in for the native engine's map renderer: a plain camera model (centre, zoom, heading,
// elevation, viewport, view shift) with the overlays and annotations added to it. It draws nothing.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

public class MapRenderer {
	/** Camera change flags passed to MapView.onCameraChanged. */
	public static final int CAMERA_MOVED = 1, CAMERA_ZOOMED = 2, CAMERA_ROTATED = 4, CAMERA_ELEVATED = 8,
			VIEWPORT_CHANGED = 16, VIEW_SHIFT_CHANGED = 32;
	private static final float MIN_ZOOM = 2f, MAX_ZOOM = 17f;
	/** NDS units per 1/100000 degree. */
	private static final double NDS_PER_UNIT = 4294967296.0 / 360 / 100000;

	private MapView view;
	private Point center = new Point(11639700, 3990800);
	private float zoomLevel = 13f, heading, elevation = 90f, dpiFactor = 1f;
	private Rect viewport = new Rect(0, 0, 0, 0), clipRect = new Rect();
	private Vector2DF viewShift = new Vector2DF();
	private boolean cameraEvents = true;
	private String styleClass = "DEFAULT";
	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private ArrayList<Annotation> annotations = new ArrayList<Annotation>();
	final ArrayList<PoiSearchResultLayer> poiLayers = new ArrayList<PoiSearchResultLayer>();

	public MapRenderer(MapView view) { this.view = view; }

	private void changed(int events) {
		if (cameraEvents && view != null) {
			view.onCameraChanged(events);
		}
	}

	public Point getWorldCenter() { return new Point(center); }
	public void setWorldCenter(Point p) { center.set(p.x, p.y); changed(CAMERA_MOVED); }
	public NdsPoint getWorldCenterNds() {
		return new NdsPoint((int) Math.round(center.x * NDS_PER_UNIT), (int) Math.round(center.y * NDS_PER_UNIT));
	}
	public void setWorldCenterNds(NdsPoint p) {
		setWorldCenter(new Point((int) Math.round(p.x / NDS_PER_UNIT), (int) Math.round(p.y / NDS_PER_UNIT)));
	}

	public float getZoomLevel() { return zoomLevel; }
	public void setZoomLevel(float z) { zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)); changed(CAMERA_ZOOMED); }
	public void setZoomLevelAtPoint(float z, Point screen) { setZoomLevel(z); }
	public Vector2DF getZoomLevelRange() { return new Vector2DF(MIN_ZOOM, MAX_ZOOM); }

	public float getHeading() { return heading; }
	public void setHeading(float h) { heading = h % 360f; changed(CAMERA_ROTATED); }
	public float getElevation() { return elevation; }
	public void setElevation(float e) { elevation = e; changed(CAMERA_ELEVATED); }

	public Rect getViewport() { return new Rect(viewport); }
	public void setViewport(Rect r) { setViewport(r, true); }
	public void setViewport(Rect r, boolean notify) { viewport.set(r); if (notify) changed(VIEWPORT_CHANGED); }
	public void setClipRect(Rect r) { clipRect.set(r); }
	public Vector2DF getViewShiftXY() { return new Vector2DF(viewShift.x, viewShift.y); }
	public void setViewShiftXY(float x, float y) { viewShift.set(x, y); changed(VIEW_SHIFT_CHANGED); }
	public void setDpiFactor(float f) { dpiFactor = f; }
	public void setStyleClass(String s) { styleClass = s; }
	public void loadStyleSheet(String path) {}
	public void enableCameraEvents(boolean enable, boolean notify) { cameraEvents = enable; }
	public void enableEnrouteSignLayer(boolean enable) {}
	public void enableMaskDraw(boolean enable) {}
	public void setMaskDrawer(MaskDrawer drawer) {}
	public void draw() {}

	/** World units (1/100000 degree) per screen pixel at the current zoom level. */
	private double unitsPerPixel(float zoom) { return 1.07 * Math.pow(2, MAX_ZOOM - zoom); }

	/** Scale denominator (1:N) of the map at about 160 dpi. */
	public int getTraditionalMapScale() { return (int) (unitsPerPixel(zoomLevel) * 1.11 * 100 * 160 / 2.54); }

	public void fitWorldArea(Rect area) { fitWorldAreaToRect(area, viewport); }
	/** Centres the area and zooms it into the screen rect; with no rect yet, only centres it. */
	public void fitWorldAreaToRect(Rect area, Rect screen) {
		if (screen.isEmpty()) {
			setWorldCenter(new Point(area.centerX(), area.centerY()));
			return;
		}
		int w = screen.width(), h = screen.height();
		double upp = Math.max(Math.abs(area.width()) / (double) w, Math.abs(area.height()) / (double) h);
		float z = upp <= 0 ? MAX_ZOOM : (float) (MAX_ZOOM - Math.log(upp / 1.07) / Math.log(2));
		center.set(area.centerX(), area.centerY());
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
		changed(CAMERA_MOVED | CAMERA_ZOOMED);
	}

	public PointF world2screen(Point p) {
		double upp = unitsPerPixel(zoomLevel), a = Math.toRadians(heading);
		double dx = (p.x - center.x) / upp, dy = -(p.y - center.y) / upp;
		float cx = viewport.exactCenterX() + viewShift.x * viewport.width() / 2f;
		float cy = viewport.exactCenterY() + viewShift.y * viewport.height() / 2f;
		return new PointF((float) (cx + dx * Math.cos(a) - dy * Math.sin(a)), (float) (cy + dx * Math.sin(a) + dy * Math.cos(a)));
	}
	public PointF world2screenNds(NdsPoint p) {
		return world2screen(new Point((int) Math.round(p.x / NDS_PER_UNIT), (int) Math.round(p.y / NDS_PER_UNIT)));
	}

	public void beginAnimations() {}
	public void commitAnimations(int durationMs, int curve) {}
	public void cancelAnimations() {}
	public boolean isInAnimation() { return false; }

	public void copyMapState(MapRenderer o) {
		center.set(o.center.x, o.center.y);
		zoomLevel = o.zoomLevel;
		heading = o.heading;
		elevation = o.elevation;
	}

	public void addOverlay(Overlay o) { if (!overlays.contains(o)) overlays.add(o); }
	public void removeOverlay(Overlay o) { overlays.remove(o); }
	public void bringOverlayToTop(Overlay o) { if (overlays.remove(o)) overlays.add(o); }
	public ArrayList<Overlay> getOverlays() { return overlays; }
	public void addAnnotation(Annotation a) { if (!annotations.contains(a)) annotations.add(a); }
	public void removeAnnotation(Annotation a) { annotations.remove(a); }
	public ArrayList<Annotation> getAnnotations() { return annotations; }
	public void moveOverlays(MapRenderer from) {
		overlays.addAll(from.overlays);
		from.overlays.clear();
		for (PoiSearchResultLayer l : from.poiLayers) l.renderer = this;
		poiLayers.addAll(from.poiLayers);
		from.poiLayers.clear();
	}
	public void moveAnnotations(MapRenderer from) { annotations.addAll(from.annotations); from.annotations.clear(); }

	/** A tap on the screen area: the topmost search result POI under it gets its layer's click. */
	public boolean clickPoi(Rect area) {
		for (int i = poiLayers.size() - 1; i >= 0; i--) {
			for (PoiItem poi : poiLayers.get(i).getPoiItems()) {
				PointF p = world2screen(poi.position);
				if (area.contains(Math.round(p.x), Math.round(p.y))) {
					poiLayers.get(i).click(poi);
					return true;
				}
			}
		}
		return false;
	}
}
