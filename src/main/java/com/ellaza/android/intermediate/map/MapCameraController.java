/*
 * Wraps one MapRenderer as the app-wide camera: it reads and sets zoom, center, heading,
 * elevation, viewport and view shift, and reports each kind of change to its own listeners as
 * START, ING and END events. Every setter passes a runnable to runCameraChange, which runs it now,
 * queues it as the single idle task, or drops it, based on the touch, dispatch and animation
 * flags. Engine-side callers such as dispatchMoveEvent send START or ING while the camera moves.
 * END for all five kinds goes out together when a change finishes outside an animation, when a
 * touch finishes, when an animation ends or when deferral is flushed. After that, pending viewport
 * and shift values and the idle task are applied. setRenderer must be called before camera calls,
 * since most methods use the renderer directly.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapAnimationEventType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

/**
 * Android地图相机控制器，包括相机实际位置、方向等<br>
 */
public class MapCameraController {
    
    /**
     * Filled through the holder class during static initialisation, so static helpers such as
     * isWorldCenterChanged can reach the singleton.
     */
    private static final MapCameraController instance = getInstance();

    /**
     * Holder idiom: the JVM builds the single controller when this nested class is first used.
     */
    private static final class SingletonHolder {
        private static final MapCameraController holderInstance = new MapCameraController();
    }
    
    /**
     * Compares the renderer's current center with the given point using NdsPoint.equals.
     */
    private static boolean isWorldCenterChanged(NdsPoint center) {
        return !instance.getWorldCenterNds().equals(center);
    }
    
    public static MapCameraController getInstance() {
        return SingletonHolder.holderInstance;
    }
    
    /**
     * Cached renderer viewport; null until getViewport first reads it, then updated in place by
     * applyViewport and syncViewportAndDispatch.
     */
    private Rect viewport;
    
    /**
     * Last clip rectangle handed to the renderer, kept so that unchanged rects are not sent again.
     */
    private Rect clipRect;

    private MapRenderer renderer;

    /**
     * Touch listeners only receive the DOWN event sent from onTouchDown.
     */
    private WeakGenericListeners<TouchEventInfo> touchListeners = new WeakGenericListeners<TouchEventInfo>();

    /**
     * One listener set per event kind; each set receives the single shared event object of that
     * kind declared below.
     */
    private WeakGenericListeners<SmallMapLayerBase> moveListeners = new WeakGenericListeners<SmallMapLayerBase>();

    private WeakGenericListeners<AnnotationMapLayerBase> zoomListeners = new WeakGenericListeners<AnnotationMapLayerBase>();

    private WeakGenericListeners<HeadingEventInfo> headingListeners = new WeakGenericListeners<HeadingEventInfo>();

    private WeakGenericListeners<ElevationEventInfo> elevationListeners = new WeakGenericListeners<ElevationEventInfo>();

    private WeakGenericListeners<OverlayMapLayerBase> viewPortListeners = new WeakGenericListeners<OverlayMapLayerBase>();

    // 触摸按下时为 false，此时不直接修改相机
    private boolean allowCameraChange = true;

    /** 是否处于触摸中*/
    private boolean touching = false;
    
    /**
     * Cached view shift in the renderer's [-1, 1] space; null until getViewShift reads it.
     */
    private Vector2DF viewShift;

    /**
     * Set between onTouchUp and onTouchFinished; camera changes requested in that window wait as
     * the idle task.
     */
    private boolean touchUpPending;

    /**
     * True while dispatchEndEvents runs, so changes requested by END listeners are queued instead
     * of running nested.
     */
    private boolean dispatching;

    /**
     * Set by setDeferred(true); while set, onTouchFinished skips the END dispatch and the next
     * flushDeferred sends it instead.
     */
    private boolean deferred = false;

    /**
     * True from startAnimation's runnable until endAnimation; while true, setters do not send END
     * events.
     */
    private boolean animating = false;

    // 动画的来源
    private MapCameraChangeSource animationSource = null;

    // 正在回调动画开始事件，此时的相机修改直接执行
    private boolean animationStarting = false;

    /**
     * At most one queued camera change; postIdleTask throws if one is already waiting, and
     * applyPending runs and clears it.
     */
    private Runnable idleTask = null;

    /**
     * Global visible bounds of the map view in screen coordinates, filled by updateMapViewRect.
     */
    private Rect mapViewRect = new Rect();

    /**
     * Event instances are reused for every dispatch; the START, ING or END state they keep between
     * calls decides whether the next dispatch is START or ING.
     */
    private SmallMapLayerBase moveEvent = new MoveEventImpl();
    
    private AnnotationMapLayerBase zoomEvent = new ZoomEventImpl();

    private HeadingEventInfo headingEvent = new HeadingEventImpl();

    private ElevationEventInfo elevationEvent = new ElevationEventImpl();
    
    private OverlayMapLayerBase viewPortEvent = new ViewPortEventImpl();
    

    private MapCameraController() {}

    /**
     * Reads from the renderer on every call, with no caching.
     */
    public NdsPoint getWorldCenterNds() {
        NdsPoint worldCenterNds = renderer.getWorldCenterNds();
        if (Log.isLoggable(LogTag.ENGINE_MAP, 2)) {
            Log.d(LogTag.ENGINE_MAP, " -->> " + ", worldCenterNds = " + worldCenterNds);
        }
        return worldCenterNds;
    }

    /**
     * 添加touch触摸监听<br>
     * 
     * @param listener 监听器
     */
    public void addTouchListener(Listener.GenericListener<TouchEventInfo> listener) {
        touchListeners.add(listener);
    }

    /**
     * 添加地图位置移动的监听<br>
     * @param listener 
     */
    public void addMoveListener(Listener.GenericListener<SmallMapLayerBase> listener) {
        moveListeners.add(listener);
    }

    public void addZoomListener(Listener.GenericListener<AnnotationMapLayerBase> listener) {
        zoomListeners.add(listener);
    }

    public void addHeadingListener(Listener.GenericListener<HeadingEventInfo> listener) {
        headingListeners.add(listener);
    }

    public void addElevationListener(Listener.GenericListener<ElevationEventInfo> listener) {
        elevationListeners.add(listener);
    }

    public void addViewPortListener(Listener.GenericListener<OverlayMapLayerBase> listener) {
        viewPortListeners.add(listener);
    }

    // 返回值不超过最大缩放级别
    public float getZoomLevel() {
        // Clamped to the fixed maximum from getMaxZoomLevel: a renderer value of 17.2 is reported
        // as 16, while 12.5 passes through unchanged.
        float zoomLevel = renderer.getZoomLevel();
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.i(LogTag.ENGINE_MAP, " -->> " + ", zoomLevel = " + zoomLevel);
        }
        return zoomLevel >= getMaxZoomLevel() ? getMaxZoomLevel() : zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        setZoomLevelWithSource(zoomLevel, null);
    }

    public void setZoomLevelWithSource(final float zoomLevel, final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            float zoomLevelCurrent = getZoomLevel();
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", zoomLevel = " + zoomLevel
                    + ", getZoomLevel = " + zoomLevelCurrent + ", source = " + source);
        }
        // Compared against the clamped value, so with the renderer at 17 a request for 16 returns
        // here without any change.
        if (zoomLevel == getZoomLevel()) {
            return;
        }
        // The runnable may run now, later as the idle task, or not at all, as runCameraChange
        // decides from the touch and dispatch flags.
        runCameraChange(new Runnable() {
            @Override
            public void run() {

                // A null source falls back to animationSource, which is non-null only while a
                // START callback of startAnimationWithSource runs; at any other time the recorded
                // source stays null.
                MapCameraChangeSource sourceFinal = source != null ? source : animationSource;
                zoomEvent.recordSource(sourceFinal);// 记录操作源
                renderer.setZoomLevel(zoomLevel);
                // Sends END right away unless an animation is marked, in which case END waits for
                // endAnimation.
                flushPendingEvents(sourceFinal);
            }
        }, source);

    }

    /**
     * Fixed ceiling, independent of the renderer's own zoom range.
     */
    public float getMaxZoomLevel() {
        return 16.0F;
    }

    public float getMinZoomLevel() {
        // The lower bound is the x component of the renderer's zoom range.
        return renderer.getZoomLevelRange().x;
    }

    public Point getWorldCenter() {
        Point worldCenter = renderer.getWorldCenter();
        if (Log.isLoggable(LogTag.ENGINE_MAP, 2)) {
            Log.ds(LogTag.ENGINE_MAP, " -->> " + ", worldCenter = " + worldCenter);
        }
        return worldCenter;
    }

    public void setWorldCenterNds(NdsPoint center) {
        setWorldCenterNdsWithSource(center, null);
    }

    public void setWorldCenter(Point center) {
        setWorldCenterWithSource(center, null);
    }

    public void setWorldCenterWithSource(final Point center, final MapCameraChangeSource source) {

        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", center = " + center
                    + ", source = " + source + ", animationSource = " + animationSource);
        }
        runCameraChange(new Runnable() {

            @Override
            public void run() {
                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }

                if (Log.isLoggable(LogTag.ENGINE_MAP, 1)) {
                    boolean temp = animating;
                    Log.v(LogTag.ENGINE_MAP, " -->> " + ", source = "
                            + source
                            + ", animationSource = " + animationSource + ", animation = " + temp);
                }

                moveEvent.recordSource(sourceFinal);// 记录操作源
                renderer.setWorldCenter(center);
                flushPendingEvents(sourceFinal);
            }
        }, source);

    }

    /**
     * Same flow as setWorldCenterWithSource, but hands the renderer an NdsPoint instead of a
     * Point.
     */
    public void setWorldCenterNdsWithSource(final NdsPoint center, final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", center = " + center
                    + ", source = " + source + ", animationSource = " + animationSource);
        }
        
        runCameraChange(new Runnable() {

            @Override
            public void run() {
                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }

                moveEvent.recordSource(sourceFinal);// 记录操作源
                renderer.setWorldCenterNds(center);
                flushPendingEvents(sourceFinal);
            }
        }, source);

    }

    public void fitWorldArea(final Rect mapArea) {

        fitWorldAreaWithSource(mapArea, (MapCameraChangeSource) null);
    }

    /**
     * Changes both center and zoom, so the move and zoom events both record the source.
     */
    public void fitWorldAreaWithSource(final Rect mapArea, final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", mapArea = " + mapArea + ", source = " + source);
        }
        
        runCameraChange(new Runnable() {

            @Override
            public void run() {

                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }
                
                moveEvent.recordSource(sourceFinal);
                zoomEvent.recordSource(sourceFinal);

                renderer.fitWorldArea(mapArea);

                flushPendingEvents(sourceFinal);
            }

        }, source);

    }

    public void fitWorldAreaToRect(final Rect mapArea, final Rect screenRect) {
        fitWorldAreaToRectWithSource(mapArea, screenRect, null);
    }

    /**
     * screenRect is given in screen coordinates and is shifted in place by the map view's offset,
     * so the caller's Rect object is modified.
     */
    public void fitWorldAreaToRectWithSource(final Rect mapArea, final Rect screenRect,
            final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", mapArea = " + mapArea
                    + ", screenRect = " + screenRect + ", source = " + source);
        }

        // 屏幕坐标转换为相对地图控件的坐标
        screenRect.offset(-mapViewRect.left, -mapViewRect.top);

        // Offset example: with mapViewRect at left 0, top 100, a screenRect of (50, 300, 250, 500)
        // becomes (50, 200, 250, 400). If updateMapViewRect has not run, mapViewRect is empty and
        // no offset is applied.
        runCameraChange(new Runnable() {

            @Override
            public void run() {

                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }
                moveEvent.recordSource(sourceFinal);
                zoomEvent.recordSource(sourceFinal);

                renderer.fitWorldAreaToRect(mapArea, screenRect);
                flushPendingEvents(sourceFinal);
            }

        }, source);

    }

    public float getHeading() {
        final float fullCircle = 360.0F;
        // Folds negative angles into range: -90 becomes 270 and 450 becomes 90. The result lies in
        // [0, 360) for renderer headings of -360 and above, since Java's % keeps the dividend's
        // sign.
        float heading = (renderer.getHeading() + fullCircle) % fullCircle;
        if (Log.isLoggable(LogTag.ENGINE_MAP, 2)) {
            Log.d(LogTag.ENGINE_MAP, " -->> " + ", heading = " + heading);
        }
        return heading;
    }

    public void setHeading(float heading) {
        setHeadingWithSource(heading, null);
    }

    public void setHeadingWithSource(final float heading, final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", heading = " + heading + ", source = " + source);
        }
        
        runCameraChange(new Runnable() {

            @Override
            public void run() {

                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }

                headingEvent.recordSource(sourceFinal);
                renderer.setHeading(heading);
                flushPendingEvents(sourceFinal);
            }
        }, source);

    }

    public float getElevation() {
        float elevation = renderer.getElevation();
        if (Log.isLoggable(LogTag.ENGINE_MAP, 2)) {
            Log.d(LogTag.ENGINE_MAP, " -->> " + ", elevation = " + elevation);
        }
        return elevation;
    }

    public void setElevation(float elevation) {
        setElevationWithSource(elevation, null);
    }

    public void setElevationWithSource(final float elevation, final MapCameraChangeSource source) {

        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", elevation = " + elevation
                    + ", source = " + source);
        }
        
        runCameraChange(new Runnable() {

            @Override
            public void run() {

                MapCameraChangeSource sourceFinal;
                if (source != null) {
                    sourceFinal = source;
                } else {
                    sourceFinal = animationSource;
                }

                elevationEvent.recordSource(sourceFinal);
                renderer.setElevation(elevation);
 
                flushPendingEvents(sourceFinal);
            }
        }, source);

    }

    /**
     * 用来记录地图控件全局可见的 Rect<br>
     * 
     * @param mapView2
     */
    void updateMapViewRect(MapView2 mapView2) {
        // Fills mapViewRect in place with the view's on-screen bounds;
        // fitWorldAreaToRectWithSource uses it for the screen-to-view offset.
        mapView2.getGlobalVisibleRect(mapViewRect);
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.i(LogTag.ENGINE_MAP, " -->> " + ", mapViewRect = " + mapViewRect);
        }
    }

    public Rect getMapViewRect() {
        // Returns the field itself rather than a copy, so later updateMapViewRect calls show
        // through, and writes by the caller change the controller's state.
        return mapViewRect;
    }

    /** The camera's zoom, heading and elevation, as the settings keep them. */
    public SettingsHelper.MapConfig getMapState() {
        return new SettingsHelper.MapConfig(getZoomLevel(), getHeading(), getElevation());
    }

    public void startAnimation(final Listener.GenericListener<MapAnimationEventInfo> listener) {
        startAnimationWithSource(listener, null);
    }
    
    /**
     * Listener of the running animation; set after its START callback returns, then called once
     * with END by endAnimation and cleared.
     */
    private Listener.GenericListener<MapAnimationEventInfo> animationListener = null;

    public void startAnimationWithSource(final Listener.GenericListener<MapAnimationEventInfo> listener,
            final MapCameraChangeSource source) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.is(LogTag.ENGINE_MAP, " -->> " + ", listener = " + listener + ", source = "
                    + source);
        }
        
        // On runCameraChange's normal path, a running animation is ended first, so its listener
        // gets END before the new listener gets START.
        runCameraChange(new Runnable() {

            @Override
            public void run() {
                renderer.beginAnimations();

                // Set before the START callback so that camera changes made inside it do not send
                // END; flushPendingEvents skips END while animating.
                setAnimating(true);

                // Lends this source to setters called with a null source during the callback.
                animationSource = source;
                MapAnimationEventInfo mapAnimationEventInfo = new MapAnimationEventInfo();
                mapAnimationEventInfo.setEvent(MapAnimationEventType.START);

                // While animationStarting is true, runCameraChange runs changes immediately
                // instead of cancelling the animation being built. The listener must be non-null,
                // since it is called directly.
                animationStarting = true;
                listener.onEvent(mapAnimationEventInfo);
                animationStarting = false;
                animationListener = listener;
                animationSource = null;
                // Commits the changes made in the START callback as one engine animation;
                // animationSource and animationStarting are already reset at this point.
                renderer.commitAnimations(200, 0);
            }
        }, source);

    }

    /**
     * 设置屏幕中心点在地图控件中的位置，目前看来xy为相对比例
     * @param x [0..1]
     * @param y [0..1]
     */
    public void setViewShift(float x, float y) {
        // Maps [0, 1] onto the renderer's [-1, 1]: x 0.5 gives 0, x 0 gives -1, and y 0.75 gives
        // 0.5.
        final float left = x * 2.0F - 1.0F;
        final float top = 2.0F * y - 1.0F;

        // Also creates the cached vector that applyViewShift later writes into.
        Vector2DF viewShift = getViewShift();
        if (viewShift.x == left && viewShift.y == top) {
            return;
        }
        if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
            Log.i(LogTag.ENGINE_MAP, " -->> " + ", x = " + left + ", y = " + top);
        }
        
        applyViewportAndShift(null, new Vector2DF(left, top));
    }

    public Vector2DF getViewShift() {
        Vector2DF ret = viewShift;
        if (ret == null) {
            ret = new Vector2DF();
            // Copied from the renderer once; later values arrive through applyViewShift or
            // syncViewShift.
            ret.set(renderer.getViewShiftXY());
            viewShift = ret;
        }
        return ret;
    }
    
    public boolean isAnimating() {
        return animating;
    }
    
    /**
     * 标记动画状态变化，同时记录日志<br>
     * @param value
     */
    private void setAnimating(boolean value) {
        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.vs(LogTag.MAP, //
                    " -->> " + ", this.animation = " + this.animating + ", animation = " //
                            + value);
        }
        this.animating = value;
    }

    /**
     * Runs after each setter. If no animation is marked, the change is complete, so END goes out
     * for all kinds and then the pending viewport, shift and idle task are applied.
     */
    private void flushPendingEvents(MapCameraChangeSource source) {
        if (!isAnimating()) {

            dispatchEndEvents(source);

            applyPending();
        }
    }

    /**
     * Branch order matters: the animation-start case wins over touch-up and dispatch queuing. If
     * no branch matches, which happens when allowCameraChange is false as between onTouchDown and
     * onTouchUp, the change is dropped without running.
     */
    private void runCameraChange(final Runnable runnable, final MapCameraChangeSource source) {
        if (animationStarting) {
            // 动画开始回调中，直接执行
            runnable.run();
        } else if (touchUpPending) {
            // 手指已抬起但触摸尚未结束，延迟到空闲时执行
            postIdleTask(new Runnable() {

                @Override
                public void run() {
                    // Held deferred END events go out before the queued change, once the touch has
                    // finished.
                    flushDeferred(source);
                    runnable.run();

                }
            });
        } else if (dispatching) {
            // 分发结束事件的过程中，延迟到空闲时执行
            postIdleTask(runnable);
        } else if (allowCameraChange) {
            // 正常逻辑走这
            if (renderer.isInAnimation()) {
                // The engine animation is cancelled so it does not overwrite the new value;
                // endAnimation then sends END for the interrupted animation before the change
                // runs.
                renderer.cancelAnimations();
            }
            flushDeferred(source);
            endAnimation(source);
            runnable.run();
        }
    }
    
    private Vector2DF pendingViewShift;

    private Rect pendingViewport;

    /**
     * Viewport and shift wait whenever a camera change could not run now, and also while the
     * engine animates. A later call overwrites an earlier pending value, and applyPending applies
     * what is left.
     */
    private void applyViewportAndShift(Rect rect, Vector2DF vector) {
        if (touchUpPending || dispatching || !allowCameraChange || renderer.isInAnimation()) {
            if (rect != null) {
                pendingViewport = rect;
            }
            if (vector != null) {
                pendingViewShift = vector;
            }
        } else {
            if (rect != null) {
                applyViewport(rect);
            }
            if (vector != null) {
                applyViewShift(vector);
            }
        }
    }
    
    /**
     * Requires the viewport cache to exist; updateViewport creates it through getViewport before
     * any value reaches here.
     */
    private void applyViewport(Rect rect) {
        renderer.setViewport(rect);
        viewport.set(rect);
    }

    /**
     * Requires the shift cache to exist; setViewShift creates it through getViewShift first.
     */
    private void applyViewShift(Vector2DF vector) {
        renderer.setViewShiftXY(vector.x, vector.y);
        viewShift.set(vector.x, vector.y);
    }

    private void postIdleTask(Runnable idleTaskNew) {
        if (Log.isLoggable(LogTag.ENGINE_MAP, 2)) {
            Log.ds(LogTag.ENGINE_MAP, " -->> ");
        }
        if (idleTask != null) {// 只能存一个任务
            if (Log.isLoggable(LogTag.ENGINE_MAP, 5)) {
                Log.es(LogTag.ENGINE_MAP, " too many runAtIdle -->> ");
            }
            throw new RuntimeException("too many runAtIdle");
        }
        idleTask = idleTaskNew;
    }

    /**
     * Lazy cache of the renderer viewport; the same Rect is returned on every call and is later
     * updated in place.
     */
    public Rect getViewport() {
        Rect ret = viewport;
        if (ret == null) {
            ret = new Rect();
            ret.set(renderer.getViewport());
            viewport = ret;
        }
        return ret;
    }

    public void setRenderer(MapRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean isAllowCameraChange() {
        return allowCameraChange;
    }

    public void setAllowCameraChange(boolean allowCameraChange) {
        this.allowCameraChange = allowCameraChange;
    }

    /**
     * Touch listeners receive DOWN before allowCameraChange is cleared, so camera changes they
     * make still run normally.
     */
    void onTouchDown() {
        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.setEvent(MapTouchEventType.DOWN);
        touchListeners.conveyEvent(touchEventInfo);

        // From here until onTouchUp, runCameraChange drops changes unless one of its earlier
        // branches applies, and applyViewportAndShift holds values as pending.
        allowCameraChange = false;
        
        if (renderer.isInAnimation()) {
            renderer.cancelAnimations();
        }
        endAnimation(MapCameraChangeSource.TOUCH_DOWN);
        flushDeferred(MapCameraChangeSource.TOUCH_DOWN);
        // Set last, so END events sent above still report not touching through isTouching().
        touching = true;
    }

    /**
     * Re-allows changes but marks the touch as unfinished, so runCameraChange queues them as the
     * idle task until onTouchFinished.
     */
    void onTouchUp() {
        allowCameraChange = true;
        touchUpPending = true;
    }
    
    /**
     * Only a rect that differs on at least one edge is applied or queued.
     */
    public void updateViewport(Rect rect) {
        Rect viewport = getViewport();
        if (viewport.left != rect.left || viewport.top != rect.top || viewport.right != rect.right
                || viewport.bottom != rect.bottom) {
            applyViewportAndShift(rect, null);
        }
    }
    
    /**
     * Ignored until a renderer is set. The rect is copied into this.clipRect, and the renderer
     * gets that copy only when some edge changed.
     */
    public void setClipRect(Rect clipRect) {
        if (renderer == null) {
            return;
        }
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }
        
        if (this.clipRect.left != clipRect.left || this.clipRect.top != clipRect.top
                || this.clipRect.right != clipRect.right
                || this.clipRect.bottom != clipRect.bottom) {
            this.clipRect.set(clipRect);
            renderer.setClipRect(this.clipRect);
            if (Log.isLoggable(LogTag.ENGINE_MAP, 3)) {
                Log.i(LogTag.ENGINE_MAP, " -->> " + clipRect);
            }
        }
    }

    /**
     * Ends the touch: clears both touch flags, sends END unless deferral holds it back, then
     * applies pending values and runs the idle task queued after touch-up.
     */
    void onTouchFinished() {
        touchUpPending = false;
        touching = false;

        if (!deferred) {
            dispatchEndEvents(null);
        }
        // Runs even while deferred, so changes queued during touch-up still apply.
        applyPending();
    }

    /**
     * Sends END for each of the five kinds not already at END, all with the same end source.
     * Changes requested by listeners meanwhile are queued, because dispatching is true.
     */
    private void dispatchEndEvents(MapCameraChangeSource source) {
        dispatching = true;
        if (moveEvent.getEvent() != MapScheduleEventType.END) {
            moveEvent.setEndSource(source);
            moveEvent.setEvent(MapScheduleEventType.END);

            if (Log.isLoggable(LogTag.MAP, 1)) {
                Log.v(LogTag.MAP, " -->> " + ", moveEventInfo = " + moveEvent);
            }

            moveListeners.conveyEvent(moveEvent);
        }
        // clearSources() runs for every event left in END, including ones that were already END before this
        // call.
        if (moveEvent.getEvent() == MapScheduleEventType.END) {
            moveEvent.clearSources();
        }

        if (zoomEvent.getEvent() != MapScheduleEventType.END) {
            zoomEvent.setEndSource(source);
            zoomEvent.setEvent(MapScheduleEventType.END);

            if (Log.isLoggable(LogTag.MAP, 1)) {
                Log.v(LogTag.MAP, " -->> " + ", zoomEventInfo = " + zoomEvent);
            }

            zoomListeners.conveyEvent(zoomEvent);
        }
        if (zoomEvent.getEvent() == MapScheduleEventType.END) {
            zoomEvent.clearSources();
        }

        if (headingEvent.getEvent() != MapScheduleEventType.END) {
            headingEvent.setEndSource(source);
            headingEvent.setEvent(MapScheduleEventType.END);

            if (Log.isLoggable(LogTag.MAP, 1)) {
                Log.v(LogTag.MAP, " -->> " + ", headingEventInfo = " + headingEvent);
            }

            headingListeners.conveyEvent(headingEvent);
        }
        if (headingEvent.getEvent() == MapScheduleEventType.END) {
            headingEvent.clearSources();
        }

        if (elevationEvent.getEvent() != MapScheduleEventType.END) {
            elevationEvent.setEndSource(source);
            elevationEvent.setEvent(MapScheduleEventType.END);

            if (Log.isLoggable(LogTag.MAP, 1)) {
                Log.v(LogTag.MAP, " -->> " + ", elevationEventInfo = " + elevationEvent);
            }
            elevationListeners.conveyEvent(elevationEvent);
        }
        if (elevationEvent.getEvent() == MapScheduleEventType.END) {
            elevationEvent.clearSources();
        }

        if (viewPortEvent.getEvent() != MapScheduleEventType.END) {
            viewPortEvent.setEndSource(source);
            viewPortEvent.setEvent(MapScheduleEventType.END);

            if (Log.isLoggable(LogTag.MAP, 1)) {
                Log.v(LogTag.MAP, " -->> " + ", viewPortEventInfo = " + viewPortEvent);
            }
            viewPortListeners.conveyEvent(viewPortEvent);
        }
        if (viewPortEvent.getEvent() == MapScheduleEventType.END) {
            viewPortEvent.clearSources();
        }
        // Cleared here so that tasks queued during dispatch are run later by applyPending, not
        // from inside this method.
        dispatching = false;
        setChanging(false);
    }

    /**
     * Applies in this order: viewport, then shift, then the idle task.
     */
    private void applyPending() {
        if (pendingViewport != null) {
            applyViewport(pendingViewport);
            pendingViewport = null;
        }
        if (pendingViewShift != null) {
            applyViewShift(pendingViewShift);
            pendingViewShift = null;
        }
        // The task is cleared before it runs, so it can post a new idle task without the
        // single-task check throwing.
        Runnable task = idleTask;
        idleTask = null;
        if (task != null) {
            task.run();
        }
    }

    /**
     * Set true by the first START of any kind and cleared at the end of dispatchEndEvents.
     */
    private boolean changing;

    private boolean isChanging() {
        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", changing = " + changing);
        }
        return changing;
    }

    private void setChanging(boolean changing) {
        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.vs(LogTag.MAP, " -->> " + ", isChanging() = "
                    + isChanging() + ", changing = " + changing);
        }
        this.changing = changing;
    }

    /**
     * Called while the center moves: from END it sends START and marks changing, otherwise it
     * sends ING. afterDispatch runs once the listeners have seen the event.
     */
    void dispatchMoveEvent() {

        if (moveEvent.getEvent() == MapScheduleEventType.END) {
            setChanging(true);
            moveEvent.setEvent(MapScheduleEventType.START);
        } else {
            moveEvent.setEvent(MapScheduleEventType.ING);
        }

        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", moveEventInfo = " + moveEvent);
        }
        moveListeners.conveyEvent(moveEvent);
        moveEvent.afterDispatch();
    }

    /**
     * Same START/ING rule as dispatchMoveEvent, applied to zoom.
     */
    void dispatchZoomEvent() {

        if (zoomEvent.getEvent() == MapScheduleEventType.END) {
            setChanging(true);
            zoomEvent.setEvent(MapScheduleEventType.START);
        } else {
            zoomEvent.setEvent(MapScheduleEventType.ING);
        }

        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", zoomEventInfo = " + zoomEvent);
        }
        zoomListeners.conveyEvent(zoomEvent);
        zoomEvent.afterDispatch();
    }

    /**
     * Same START/ING rule, applied to heading.
     */
    void dispatchHeadingEvent() {

        if (headingEvent.getEvent() == MapScheduleEventType.END) {
            setChanging(true);
            headingEvent.setEvent(MapScheduleEventType.START);
        } else {
            headingEvent.setEvent(MapScheduleEventType.ING);
        }

        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", headingEventInfo = " + headingEvent);
        }
        headingListeners.conveyEvent(headingEvent);

        headingEvent.afterDispatch();
    }

    /**
     * Same START/ING rule, applied to elevation.
     */
    void dispatchElevationEvent() {

        if (elevationEvent.getEvent() == MapScheduleEventType.END) {
            setChanging(true);
            elevationEvent.setEvent(MapScheduleEventType.START);
        } else {
            elevationEvent.setEvent(MapScheduleEventType.ING);
        }

        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", elevationEventInfo = " + elevationEvent);
        }
        elevationListeners.conveyEvent(elevationEvent);
        elevationEvent.afterDispatch();
    }
    
    /**
     * Refreshes the cached shift from the renderer only if the cache already exists.
     */
    void syncViewShift() {
        if (viewShift != null) {
            viewShift.set(renderer.getViewShiftXY());
        }
    }

    /**
     * Refreshes a cached viewport, then sends START or ING for the viewport event, as the other
     * dispatch methods do.
     */
    void syncViewportAndDispatch() {
        if (viewport != null) {
            viewport.set(renderer.getViewport());
        }

        if (viewPortEvent.getEvent() == MapScheduleEventType.END) {
            setChanging(true);
            viewPortEvent.setEvent(MapScheduleEventType.START);
        } else {
            viewPortEvent.setEvent(MapScheduleEventType.ING);
        }

        if (Log.isLoggable(LogTag.MAP, 1)) {
            Log.v(LogTag.MAP, " -->> " + ", viewPortEventInfo = " + viewPortEvent);
        }
        viewPortListeners.conveyEvent(viewPortEvent);
        viewPortEvent.afterDispatch();
    }

    void onCameraIdle() {

    }

    void onInteractionChanged(boolean pressed) {

    }

    /**
     * true only sets the flag; false sends any held END events at once and applies pending work.
     */
    void setDeferred(boolean deferred) {
        if (deferred) {
            this.deferred = true;
        } else {
            flushDeferred(null);
        }
    }

    /**
     * No-op unless deferred. It runs before touch handling and before normal camera changes, so
     * held END events go out ahead of the next change.
     */
    private void flushDeferred(MapCameraChangeSource source) {

        if (deferred) {
            // Sent while deferred is still true, so listeners see isDeferred() return true during this END.
            dispatchEndEvents(source);
            deferred = false;
            applyPending();
        }
    }

    /**
     * No-op unless an animation is marked. Otherwise it ends the animation in this order: END
     * events, clear the flag, notify and drop the animation listener, apply pending work.
     */
    void endAnimation(MapCameraChangeSource source) {
        
        if (animating) {
            
            // END events go out before animating is cleared, so they still report isAnimating() as true.
            dispatchEndEvents(source);
            
            setAnimating(false);
                
            MapAnimationEventInfo mapAnimationEventInfo = new MapAnimationEventInfo();
            mapAnimationEventInfo.setEvent(MapAnimationEventType.END);
                
            if (animationListener != null) {
                animationListener.onEvent(mapAnimationEventInfo);
                animationListener = null;
            }
            applyPending();
        }
    }

    private void checkCameraChangeAllowed() {
        if (!allowCameraChange) {
            if (Log.isLoggable(LogTag.ENGINE_MAP, 5)) {
                Log.es(LogTag.ENGINE_MAP, " not allow change camera in touch -->> ");
            }
            throw new RuntimeException("not allow change camera in touch");
        }
    }

    // ------------------------- 以下均为内部类 ---------------------------
    private class MoveEventImpl extends SmallMapLayerBase {

        /**
         * Event objects read the controller's fields at call time, so a listener sees the flags as
         * they are when it asks, not as they were when the event was created.
         */
        @Override
        public boolean isTouching() {
            return touching;
        }

        @Override
        public boolean isDeferred() {
            return deferred;
        }

        @Override
        public boolean isAnimating() {
            return animating;
        }
    }

    /**
     * Zoom event view of the same live touch, deferral and animation flags.
     */
    private class ZoomEventImpl extends AnnotationMapLayerBase {

        @Override
        public boolean isTouching() {
            return touching;
        }

        @Override
        public boolean isDeferred() {
            return deferred;
        }

        @Override
        public boolean isAnimating() {
            return animating;
        }
    }

    private class HeadingEventImpl extends HeadingEventInfo {

        @Override
        public boolean isTouching() {
            return touching;
        }

        @Override
        public boolean isDeferred() {
            return deferred;
        }

        @Override
        public boolean isAnimating() {
            return animating;
        }
    }

    private class ElevationEventImpl extends ElevationEventInfo {

        @Override
        public boolean isTouching() {
            return touching;
        }

        @Override
        public boolean isDeferred() {
            return deferred;
        }

        @Override
        public boolean isAnimating() {
            return animating;
        }
    }
    
    /**
     * Viewport event view of the same live flags.
     */
    private class ViewPortEventImpl extends OverlayMapLayerBase {

        @Override
        public boolean isTouching() {
            return touching;
        }

        @Override
        public boolean isDeferred() {
            return deferred;
        }

        @Override
        public boolean isAnimating() {
            return animating;
        }
    }
}
