/*
 * Map view for the AR screen. On its first GL surface creation, it takes the renderer, registers
 * it and the small-map renderer with the MapCameraController singleton, loads the AR style sheet
 * at zoom 12, installs a mask drawer and adds a car icon and hidden start and end markers. The
 * public methods then work through these overlays and the renderer. Before creation, the overlay
 * methods return quietly, while resetView, showRoute and setHeadingFollow(true) use mapRenderer
 * directly and need the surface to exist. The first onSurfaceChanged fires the render-created
 * callback once, and every size change refreshes the mask rectangle.
 */
package com.ellaza.enavi.ar.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.enavi.ar.config.MapCenter;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.display.DensityUtil;
import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.MaskDrawer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.map.Texture;
import com.ellaza.navi.RouteBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NewARMapView extends MapView {
	
	private MapRenderCreateListener mapRenderCallback;
	private boolean created = false;
	private boolean carShown = false;// showCar() 仅执行一次
	private boolean headingFollow = false;// 默认不跟随车航
	private boolean renderCallbackFired = false;// 首地图创建仅执行一次回调函数
	private IconOverlay carOverlay;
	private IconOverlay startMarker;
	private IconOverlay endMarker;
	private RouteOverlay routeOverlay;
	private MapRenderer mapRenderer;
	private MaskDrawer maskDrawer;
	
	public NewARMapView(Context context) {
		super(context);
		
	}
	
	public NewARMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/** null until the GL surface is created, as the callers' null checks expect */
	@Override
	public MapRenderer getMapRenderer() {
		return mapRenderer;
	}

	/**
	 * setHeadingFollow(false) leaves the heading untouched, so the heading is reset to 0
	 * explicitly.
	 */
	public void resetView() {
		// set map spin to normal
		setHeadingFollow(false);
		mapRenderer.setHeading(0);
	}
	
	/**
	 * Does nothing until onSurfaceCreated has built the markers; both markers become visible.
	 */
	public void setMarkerPositions(Point from, Point to) {
		if (startMarker == null || endMarker == null) {
			return;
		}
		startMarker.setPosition(from);
		endMarker.setPosition(to);
		startMarker.setHidden(false);
		endMarker.setHidden(false);
	}
	
	/**
	 * Each call adds a new route overlay and replaces the field, so hideRoute removes only the
	 * overlay from the latest call.
	 */
	public void showRoute(RouteBase routeBase) {
		routeOverlay = new RouteOverlay(routeBase);
		routeOverlay.setStyleLoader(new RouteOverlayStyleLoader("res/route_style_sheet_ar.json"));
		routeOverlay.selectStyleClass("DEFAULT");
		mapRenderer.addOverlay(routeOverlay);
		requestRender();
	}
	
	/**
	 * set if map follow car's orientation
	 */
	public void setHeadingFollow(boolean value) {
		// Turning on follow rotates the map at once to 360 minus the car's angle; a car at 90
		// gives a heading of 270.
		if (headingFollow == value) {
			return;
		}
		headingFollow = value;
		if (value) {
			mapRenderer.setHeading(360-getCarOriention()); //视角以车航反向
		}
	}
	
	public void showCar() {
		// Works only once: carShown is set before the null check, so every later call returns at
		// once.
		if (carShown) return;
		carShown = true;
		if (mapRenderer == null || carOverlay == null) return;
		carOverlay.setHidden(false);
		mapRenderer.bringOverlayToTop(carOverlay);
		setCarPosition(MapCenter.getCenter());
	}
	
	public void hideMarkers() {
		if (startMarker == null || endMarker == null) {
			return;
		}
		startMarker.setHidden(true);
		endMarker.setHidden(true);
	}
	
	public void hideRoute() {
		if (routeOverlay == null) return;
		mapRenderer.removeOverlay(routeOverlay);
	}
	
	public float getCarOriention() {
		if (carOverlay != null) {
			return carOverlay.getOrientAngle();
		}
		return 0;
	}
	
	public Point getCarPosition() {
		Point position = null;
		if (carOverlay != null) {
			position = carOverlay.getPosition();
		}
		// Falls back to a new Point copied from the map centre when there is no car overlay or it
		// has no position.
		return position == null ? new Point(MapCenter.getCenter()) : position;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		// The mask rectangle follows the viewport each time the surface size changes.
		if (maskDrawer != null) {
			maskDrawer.setRect(getMapRenderer().getViewport());
		}
		if (!renderCallbackFired && mapRenderCallback != null) {
			renderCallbackFired = true;
			mapRenderCallback.onMapRenderCreate();
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		Log.i("GLThreadName", "NewARMapView onSurfaceCreated threadName=" + Thread.currentThread().getName());
		// Renames the GL thread so that its log lines can be recognised.
		Thread.currentThread().setName("GL_NewARMapView");
		Log.i("GLThreadName", "NewARMapView set thread name after--->threadName=" + Thread.currentThread().getName());
		// onSurfaceCreated runs again whenever the GL surface is recreated; this flag keeps the
		// renderer, controller registration and overlays from the first run.
		if (!created) {
			mapRenderer = super.getMapRenderer();
			MapCameraController.getInstance().setMapRenderer(mapRenderer);
			//主视图 MapRenderer 设置缩放级别
			mapRenderer.setZoomLevel(12);
			mapRenderer.loadStyleSheet("res/map4_style_sheet_ar.json");
			mapRenderer.setStyleClass("ar");
			
			MapRenderer smallMapRenderer = getSmallMapRenderer();
			MapCameraController.getInstance().setSecondaryMapRenderer(smallMapRenderer);

			
			// mask绘制
			Texture texture = new Texture("res/maskdrawer.png");
			maskDrawer = new MaskDrawer(texture, 3);
			maskDrawer.setRect(mapRenderer.getViewport());
			mapRenderer.enableMaskDraw(true);
			mapRenderer.setMaskDrawer(maskDrawer);
			
			// car icon
			carOverlay = new IconOverlay("res/arcar.png", true);
			carOverlay.setOrientAngle(0);
			carOverlay.setScaleFactor(DensityUtil.getScaleFactor());
			mapRenderer.addOverlay(carOverlay);
			carOverlay.setHidden(true);
			mapRenderer.bringOverlayToTop(carOverlay);
			carOverlay.setHidden(false);
			setCarPosition(MapCenter.getCenter());
			
			
			// Both markers use the same icon and stay hidden until setMarkerPositions is called.
			startMarker = new IconOverlay("res/arse.png", true);
			mapRenderer.addOverlay(startMarker);
			startMarker.setHidden(true);
			
			endMarker = new IconOverlay("res/arse.png", true);
			mapRenderer.addOverlay(endMarker);
			endMarker.setHidden(true);
			created = true;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Ignored until the car overlay exists; in follow mode, the map heading turns opposite to the
	 * car.
	 */
	public void setCarOriention(float angle) {
		if (carOverlay != null) {
			carOverlay.setOrientAngle(angle);
		} else {
			return;
		}
		if (headingFollow) {
			mapRenderer.setHeading(360-angle); //视角以车航反向
		}
	}
	
	public void setCarPosition(Point position) {
		if (carOverlay != null) {
			carOverlay.setPosition(position);
		}
	}
	
	public void setMapRenderCreateCallBack(MapRenderCreateListener listener) {
		mapRenderCallback = listener;
	}
	
	/**
	 * Notified once, from the first onSurfaceChanged after a listener is set.
	 */
	public interface MapRenderCreateListener {
		void onMapRenderCreate();
	}
}
