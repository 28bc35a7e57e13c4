package com.ellaza.android.intermediate.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ellaza.android.controller.MapController;
import com.ellaza.android.listener.MapLongPressEventInfo.LongPressType;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;

/**
 * The app's map view. It hands its renderers to MapCameraController and SmallMapController,
 * registers itself with MapManager, turns the renderer's camera changes into the controller's
 * move, zoom, heading, elevation and viewport events, and drives the controller's touch phases
 * (a one-finger drag pans the map); a long press and a tap go to MapManager's listeners.
 */
public class MapView2 extends MapView {
	private float lastX, lastY, downX, downY;
	private boolean moved, longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			MapManager.getInstance().onLongPress(toWorld(downX, downY), LongPressType.LONG_PRESS_DOWN);
		}
	};

	public MapView2(Context context) {
		super(context);
		init();
	}

	public MapView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		MapCameraController.getInstance().setRenderer(getMapRenderer());
		SmallMapController.getInstance().setRenderer(getSmallMapRenderer());
		SmallMapController.getInstance().setSmallView(this);
		MapManager.getInstance().setMapView(this);
	}

	@Override
	public void onCameraChanged(int events) {
		MapCameraController c = MapCameraController.getInstance();
		if ((events & MapRenderer.CAMERA_MOVED) != 0) c.dispatchMoveEvent();
		if ((events & MapRenderer.CAMERA_ZOOMED) != 0) c.dispatchZoomEvent();
		if ((events & MapRenderer.CAMERA_ROTATED) != 0) c.dispatchHeadingEvent();
		if ((events & MapRenderer.CAMERA_ELEVATED) != 0) c.dispatchElevationEvent();
		if ((events & MapRenderer.VIEWPORT_CHANGED) != 0) c.syncViewportAndDispatch();
		if ((events & MapRenderer.VIEW_SHIFT_CHANGED) != 0) c.syncViewShift();
		super.onCameraChanged(events);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		MapCameraController.getInstance().updateMapViewRect(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// the junction view's handlers (navigation) take the touch first
		if (MapController.getInstance().dispatchReal3dEvent(e)) {
			return true;
		}
		MapCameraController c = MapCameraController.getInstance();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = e.getX();
			lastY = downY = e.getY();
			moved = longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			c.updateMapViewRect(this);
			c.onTouchDown();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
				removeCallbacks(longPress);
			}
			if (moved && !longPressed && e.getPointerCount() == 1) {
				MapRenderer r = getMapRenderer();
				Point p = r.getWorldCenter();
				// the world point under the finger stays under it: the centre moves by the world
				// distance between the touch points
				Point from = toWorld(lastX, lastY), to = toWorld(e.getX(), e.getY());
				p.offset(from.x - to.x, from.y - to.y);
				r.setWorldCenter(p);
			}
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			MapManager m = MapManager.getInstance();
			if (longPressed) {
				m.onLongPress(toWorld(downX, downY), LongPressType.LONG_PRESS_UP);
			} else if (moved) {
				m.onScreenChange(getMapRenderer().getWorldCenter());
			} else {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				m.onTap(toWorld(downX, downY), new Rect((int) downX - slop, (int) downY - slop, (int) downX + slop, (int) downY + slop));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			c.onTouchUp();
			c.onTouchFinished();
			break;
		default:
			break;
		}
		return true;
	}

	/** The world point under a screen point. */
	private Point toWorld(float x, float y) {
		com.ellaza.mapdal.PointD p = MapController.getInstance().screenToWorld(new android.graphics.PointF(x, y));
		return new Point(Math.round(p.x), Math.round(p.y));
	}
}
