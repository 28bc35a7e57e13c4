package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.mapdal.PointD;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves and fits the map for the pages and controllers.
 */
public class MapController {
    public static final class SingletonHolder {
        public static final MapController INSTANCE = new MapController();
    }

    public static final class InstanceHolder {
        public static final MapController INSTANCE = SingletonHolder.INSTANCE;
    }

    /** Gets the touches on the junction (real 3D) view. */
    public interface Real3dEventHandler {
        boolean onReal3dEvent(MotionEvent event);
    }

    private final List<Real3dEventHandler> real3dHandlers = new ArrayList<Real3dEventHandler>();
    private final MapCameraController camera = MapCameraController.getInstance();

    public static MapController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void clearCache() {
        SingletonHolder.INSTANCE.real3dHandlers.clear();
    }

    public Point getMapCenter() {
        return camera.getWorldCenter();
    }

    public void setCenterWorldNds(Point point) {
        camera.setWorldCenter(point);
    }

    public void fitWorldArea(Rect area) {
        camera.fitWorldArea(area);
    }

    public void showArea(Rect area) {
        camera.fitWorldArea(area);
    }

    public float getZoom() {
        return camera.getZoomLevel();
    }

    /** The world point under a screen point, from the map's center, scale and heading. */
    public PointD screenToWorld(PointF screen) {
        Rect view = camera.getMapViewRect();
        Point center = camera.getWorldCenter();
        PointF centerOnScreen = MapManager.getInstance().getMapRenderer().world2screen(center);
        // where 1000 world units east and north of the center go on the screen
        PointF unitX = MapManager.getInstance().getMapRenderer().world2screen(new Point(center.x + 1000, center.y));
        PointF unitY = MapManager.getInstance().getMapRenderer().world2screen(new Point(center.x, center.y + 1000));
        PointD world = new PointD();
        float ax = unitX.x - centerOnScreen.x, ay = unitX.y - centerOnScreen.y;
        float bx = unitY.x - centerOnScreen.x, by = unitY.y - centerOnScreen.y;
        float det = ax * by - bx * ay;
        float dx = screen.x - centerOnScreen.x, dy = screen.y - centerOnScreen.y;
        world.x = center.x + (det == 0 ? 0 : (dx * by - bx * dy) * 1000 / det);
        world.y = center.y + (det == 0 ? 0 : (ax * dy - ay * dx) * 1000 / det);
        return world;
    }

    public void addAnimationListener(Listener.GenericListener<MapAnimationEventInfo> listener) {
        camera.startAnimation(listener);
    }

    public void addReal3dEventHandler(Real3dEventHandler handler) {
        if (!real3dHandlers.contains(handler)) {
            real3dHandlers.add(handler);
        }
    }

    public void removeReal3dEventHandler(Real3dEventHandler handler) {
        real3dHandlers.remove(handler);
    }

    /** Passes a touch on the junction view to its handlers. */
    public boolean dispatchReal3dEvent(MotionEvent event) {
        boolean handled = false;
        for (Real3dEventHandler handler : new ArrayList<Real3dEventHandler>(real3dHandlers)) {
            handled |= handler.onReal3dEvent(event);
        }
        return handled;
    }

    /** Map data is downloaded in the background by the data store. */
    public void startSilentDownload() {
        if (Log.isLoggable(LogTag.DATA, 3)) {
            Log.i(LogTag.DATA, "silent download requested");
        }
    }
}
