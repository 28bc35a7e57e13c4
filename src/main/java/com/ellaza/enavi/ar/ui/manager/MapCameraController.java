/*
 * Singleton that owns the map renderers, the current route and the zoom and heading listeners, and
 * applies camera changes to the primary renderer. setHeading and setZoomLevel2 change the renderer
 * and then notify their listeners. moveToCamera, fitRouteBounds and adjustElevation act on the
 * renderer without notifying anyone. A renderer must be set with setMapRenderer before any camera
 * method, since they all dereference it.
 */
package com.ellaza.enavi.ar.ui.manager;

import android.graphics.Rect;

import com.ellaza.enavi.ar.electroniceye.CameraOverlayManager;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.List;

public class MapCameraController {
	
	public interface ZoomListener {
		void onZoomChanged();
	}
	
	public interface HeadingListener {
		void onHeadingChanged();
	}
	
	private MapRenderer mapRenderer = null;
	private MapRenderer secondaryMapRenderer = null;
	
	private List<ZoomListener> zoomListeners = new ArrayList<MapCameraController.ZoomListener>();
	private List<HeadingListener> headingListeners = new ArrayList<MapCameraController.HeadingListener>();
	
	private Rect viewBounds;
	
	private RouteBase route;
	
	private MapCameraController(){}
	
	public static MapCameraController getInstance() {
		
		return MapCameraHolder.INSTANCE;
	}
	
	private static final class MapCameraHolder {
		private static final MapCameraController INSTANCE = new MapCameraController();
	}
	
	public float getHeading() {
		// Adds 360 before taking the remainder, so -90 gives 270 and 450 gives 90; any input at or
		// above -360 lands in 0 to 360.
		return (mapRenderer.getHeading() + 360) % 360;
	}
	
	/**
	 * 获取缩放等级，不超过最大缩放等级
	 */
	public float getZoomLevel() {
		float zoom = mapRenderer.getZoomLevel();
		// Caps the renderer's level at 16, so 17.5 reads back as 16, while lower levels pass
		// through unchanged.
		if (zoom >= getMaxZoomLevel()) {
			zoom = getMaxZoomLevel();
			return zoom;
		}
		return zoom;
	}
	
	public float getMaxZoomLevel() {
		return 16.0F;
	}
	
	public float getMinZoomLevel() {
		return mapRenderer.getZoomLevelRange().x;
	}
	
	public void setHeading(float heading) {
		mapRenderer.setHeading(heading);
		for (HeadingListener headingListener : headingListeners) {
			headingListener.onHeadingChanged();
		}
	}
	
	public void setZoomLevel2(float zoom) {
		mapRenderer.setZoomLevel(zoom);
		for (ZoomListener zoomListener : zoomListeners) {
			zoomListener.onZoomChanged();
		}
	}
	
	/**
	 * For zoom changes made directly on the renderer, which bypass setZoomLevel2.
	 */
	public void notifyZoomListeners() {
		for (ZoomListener zoomListener : zoomListeners) {
			zoomListener.onZoomChanged();
		}
	}
	
	public void addHeadingListener(HeadingListener l) {
		headingListeners.add(l);
	}
	
	public void addZoomListener(ZoomListener l) {
		zoomListeners.add(l);
	}
	
	public void setMapRenderer(MapRenderer m) {
		mapRenderer = m;
	}
	
	public MapRenderer getMapRenderer() {
		return mapRenderer;
	}
	
	public void moveToCamera(CameraData cameraData) {
		getInstance().getMapRenderer().setElevation(20);
		getInstance().getMapRenderer().setWorldCenter(cameraData.position);
		getInstance().getMapRenderer().setZoomLevel(14);
	}

	// Fits the route's bounding box, enlarged by a sixth of its diagonal on each side
	private void fitRouteBounds() {
		
		// A 300 by 400 box has a diagonal of 500, so each side grows by 500/6 = 83 in integer
		// division; the route must already be set, as adjustElevation checks.
		Rect rect = MapCameraController.getInstance().getRoute().getBoundingBox();
		if(rect != null) {
			double distance = Math.sqrt(Math.pow(rect.right - rect.left, 2) + Math.pow(rect.bottom - rect.top, 2));
			viewBounds = new Rect();
			viewBounds.left   = rect.left - (int)distance / 6;
			viewBounds.top    = rect.top - (int)distance / 6;
			viewBounds.right  = rect.right + (int)distance / 6;
			viewBounds.bottom = rect.bottom + (int)distance / 6;
			getInstance().getMapRenderer().fitWorldArea(viewBounds);
		}
	}
	
	public RouteBase getRoute() {
		return route;
	}

	public void adjustElevation() {
		
		if (route != null) {
			// With a route, the top-down fitted view is used only when the camera filter holds no
			// cameras; otherwise elevation is left as it is.
			if (CameraOverlayManager.getFilter().getCameras() == null
					|| CameraOverlayManager.getFilter().getCameras()
							.size() == 0) {

				getInstance().getMapRenderer().setElevation(90);
				getInstance().fitRouteBounds();
			}
		} else {

			// Without a route, elevation goes to 90 but the view is not refitted.
			getInstance().getMapRenderer().setElevation(90);
		}
	}
	
	public void setRoute(RouteBase route) {
		this.route = route;
	}

	public void setSecondaryMapRenderer(MapRenderer secondaryMapRenderer) {
		this.secondaryMapRenderer = secondaryMapRenderer;
	}

	public MapRenderer getSecondaryMapRenderer() {
		return this.secondaryMapRenderer;
	}
}
