/*
 * Keeps one singleton that turns map, overlay, cursor and lock-mode events into a selected point
 * of interest and drives the annotation panel for it. Each listener registered in the private
 * constructor fills the shared poiObject and sets a mark type in bubbleInfo. It then either shows
 * the panel directly or starts a reverse geocode, which shows the panel at once and refreshes it
 * when the result arrives. Showing and hiding only flip bubbleInfo's showing flag, redraw overlay
 * marks, move the map, and announce the change through EventManager cycle events and the
 * bubble-state listeners. The mark type must be set before showAnnotationPanel, because updateMark
 * reads it.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MapPointEventInfo;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.TrafficEventInfo;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.manager.LockMapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.PoiSelectionManager;
import com.ellaza.android.manager.overlay.DirectionManager;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.manager.overlay.WayPointOverlay;
import com.ellaza.android.manager.overlay.cursor.CursorManager;
import com.ellaza.android.manager.overlay.poi.FavoriteOverlays;
import com.ellaza.android.manager.overlay.poi.PoiOverlays;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InversePoiBuilder;
import com.ellaza.android.query.inverse.InversePoiQuery;
import com.ellaza.android.view.slidingup.SlidingPanelState;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.android.viewer.bubble.PanelStateController;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navipreview.R;

/**
 * 批注面板控制
 * 
 */
@ControllerAnnotation
public class AnnotationPanelController {
    /**
     * Visibility requests passed to updateVisbilityInner: SHOW and UPDATE both set the showing
     * flag, and DISMISS clears it.
     */
    public enum AnnotationPanelEvent {
        SHOW, DISMISS, UPDATE,
    }

    /**
     * Holder idiom: the instance, and with it every listener registration done in the constructor,
     * is created on the first access to INSTANCE.
     */
    public static final class SingletonHolder {
        public static final AnnotationPanelController INSTANCE = new AnnotationPanelController();
    }

    /** The same instance under the holder name some callers use. */
    public static final class InstanceHolder {
        /**
         * Initialising from SingletonHolder.INSTANCE triggers that holder's class initialisation,
         * so no second controller and no second set of map listeners is ever created.
         */
        public static final AnnotationPanelController INSTANCE = SingletonHolder.INSTANCE, instance = INSTANCE;
    }

    /** 标记是否在能够操作Panel */
    private boolean operation = true;
    /** POI对象 */
    Poi poiObject;
    /**
     * Holds the panel's runtime state: showing flag, panel state, mark type and the Poi last
     * pushed by sendEvent. getPoiInfo reads the Poi from here, not from poiObject, so the two can
     * differ until the next send.
     */
    BubbleInfo bubbleInfo = new BubbleInfo();
    /**
     * Notified with SHOW in showAnnotationPanel, HIDE in hideAnnotationPanel, and a state mapped
     * from the panel state in changePanelStateInner.
     */
    private WeakSimpleListeners<BubbleState> bubbleStateListeners = new WeakSimpleListeners<BubbleState>();
    /**
     * Source of POI clicks, long presses, screen changes and base-map annotation clicks; all four
     * are subscribed in the constructor.
     */
    private MapManager mapManager = MapManager.getInstance();
    /**
     * Draws and clears the selection marks; updateMark, hideAnnotationPanel and the screen-change
     * idle check all go through it.
     */
    private OverlayManager overlayManager;
    /** 定位对象 */
    DownloadManager locationManager;
    /**
     * Its mode changes reach lockMapModeListener; the direction-arrow click also switches it to
     * LOCK.
     */
    private LockMapManager lockMapManager;
    /**
     * Fires cursorListener, which reverse-geocodes the current map center.
     */
    private CursorManager cursorManager;
    /** 标记定位锁定时是否显示我的位置 */
    private boolean firstLocationLock;
    /** 保存长按的POI对象 */
    private Poi longPressPoi = new Poi();
    /**
     * Flag only stored and returned by its accessors; nothing else in this class reads it.
     */
    private boolean showAffectedTitles;

    /**
     * 恢复bubble运行信息
     */
    public void restoreBubbleInfo(@NonNull BubbleInfo info) {
        if (info == null && Log.isLoggable(LogTag.BUBBLE, 4)) {
            Log.w(LogTag.BUBBLE, "There must something wrong, info can not be null");
        }
        bubbleInfo = info.clone();
    }

    /**
     * The clone is taken before reset() so the returned object reflects the state before clearing.
     * A second call right after returns the reset state. restoreBubbleInfo is the counterpart that
     * puts a saved object back.
     */
    public BubbleInfo consumeBubbleInfo() {
        BubbleInfo info = bubbleInfo.clone();
        bubbleInfo.reset();
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.is(LogTag.BUBBLE, "reset bubble running info");
        }
        return info;
    }

    /**
     * 
     * @param point
     *            要查询的点
     * @param listener
     *            获取到POI信息回调接口
     */
    private void inverseGeocode(final Point point, @Nullable final PoiObjInverseGeocodeListener listener) {
        // The caller has already put a placeholder into poiObject. Giving it the queried point now
        // lets showAnnotationPanel place the center mark and move the map before any result
        // arrives. poiObject must be non-null here.
        poiObject.setPoint(point);// 将点坐标设置进poiObject
        // The panel opens immediately with the placeholder; sendAnnotationPanelUpdateEvent later
        // replaces its content with the geocoded Poi.
        showAnnotationPanel();
        // Either callback replaces poiObject with a new object, dropping the placeholder's name,
        // tags and distance. This is why some callers pass a listener that re-applies them.
        InversePoiQuery.queryInverse(point, new InverseListener() {
            @Override
            public void onPoi(Poi result) {
                poiObject = result;
                updatePoiDirection();
            }

            @Override
            public void onInverseBuilt(InversePoiBuilder inverseBuilder) {
                poiObject = inverseBuilder.build();
                updatePoiDirection();
            }

            // Measures the bearing and formatted distance from the current device location to the
            // queried point. It then lets the caller's listener patch the new Poi, and only after
            // that sends the update event, so receivers see the patched values.
            private void updatePoiDirection() {
                Point inversePoint = new Point();
                GISUtils.locationToPoint(locationManager.getCurrentLocation(), inversePoint); // 将当前定位的坐标转到inversePoint里
                poiObject.setDirection(GISUtils.calculateDirection(inversePoint, point));
                poiObject.setDistance(GISUtils.formatDistance((GISUtils.calculateDistance(inversePoint, point)),
                        GISUtils.DistanceUnit.CN));
                // A null listener is allowed: the cursor, long-press and overlay-click paths all
                // pass null.
                if (listener != null) {
                    listener.onInverseGeocode(poiObject);
                }
                sendAnnotationPanelUpdateEvent();
            }
        });
    }

    /** 批注面板打开或收缩的状态 */
    public int getPanelState() {
        // Zero is treated as unset. The first read fills it from PanelStateController's mode for
        // the current page and caches it in bubbleInfo, so later reads skip the lookup.
        if (bubbleInfo.getPanelState() == 0) {
            bubbleInfo.setPanelState(PanelStateController.getInstance().getPanelModeForPage());
        }
        return bubbleInfo.getPanelState();
    }

    /**
     * Records the state and announces it through the bubble_panel_state_changed cycle event and
     * the bubble-state listeners. For states 1 or 2, while the panel shows, it also centers the
     * map on the Poi last stored in bubbleInfo.
     */
    public void changePanelStateInner(int state, boolean withAnimation) {
        bubbleInfo.setPanelState(state);
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.is(LogTag.BUBBLE,
                    String.format("\r\n\tcontroller >> panel state update ; \r\n\tcurrent bubble info is: %s",
                            bubbleInfo.getPrintInfo()));
        }
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.i(LogTag.BUBBLE, "panel state changed, current state is:%s; panel height is: %s",
                    SlidingPanelState.getName(state), getPanelHeight());
        }
        // Sent after the state is stored, so receivers that call getPanelState or getPanelHeight
        // see the new value.
        EventManager.getInstance().sendToCycle(R.id.bubble_panel_state_changed);
        bubbleStateListeners.conveyEvent(SlidingPanelState
                .toBubbleState(state));
        // Example: state 2 while showing moves the center to getPoiInfo(), animated unless
        // withAnimation is false. State 3, or any state while hidden, leaves the map alone.
        if (isExpandedState(state)) {
            Poi poi = getPoiInfo();
            if (poi != null) {
                PanelStateController.getInstance().moveCenterToPoi(poi, withAnimation);
            } else {
                if (Log.isLoggable(LogTag.BUBBLE, 3)) {
                    Log.i(LogTag.BUBBLE,
                            "Panel state changed, but the poi is null, THERE MUST SOMETHING WRONG!");
                }
            }
        }
    }
    /**
     * True only for 1 or 2, and only while bubbleInfo says the panel shows.
     */
    private boolean isExpandedState(int panelState) {
        return (panelState == 1 || panelState == 2)
                && isShowing();
    }
    
    /**
     * Animated by default.
     */
    public void changePanelStateInner(int state) {
        changePanelStateInner(state, true);
    }
    
    /**
     * Request path, unlike changePanelStateInner: it stores the state and sends
     * bubble_panel_inner, but notifies no bubble-state listeners and never moves the map. A value
     * equal to the stored one, or any value while the panel is hidden, changes nothing and is only
     * logged.
     */
    public void updatePanelState(int state) {
        if (bubbleInfo.getPanelState() == state) {
            if (Log.isLoggable(LogTag.BUBBLE, 3)) {
                Log.i(LogTag.BUBBLE,
                        "want to update panel state, but the value want to set is equales to the one saved");
            }
        } else {
            if (isShowing()) {
                if (Log.isLoggable(LogTag.BUBBLE, 3)){
                    Log.i(LogTag.BUBBLE, "someone want to update panel state to :%s", state);
                }
                bubbleInfo.setPanelState(state);
                EventManager.getInstance().sendToCycle(R.id.bubble_panel_inner);
            } else {
                if (Log.isLoggable(LogTag.BUBBLE, 4)) {
                    Log.w(LogTag.BUBBLE, "want to update panel state , but bubble panel is not visible");
                }
            }
        }
    }

    /***
     * 返回标记是否能够定位锁定
     */
    public boolean isFirstLocationLock() {
        // Set to true by the direction-arrow click. While it is true and navigation status is
        // inactive, lockMapModeListener builds a my-location Poi when the world center gets
        // locked.
        return firstLocationLock;
    }

    /**
     * 外部方法重置firstLocationLock
     */
    public void setFirstLocationLock(boolean b) {
        // Within this class only the arrow click writes the flag, so clearing it depends on
        // callers of this setter.
        firstLocationLock = b;
    }

    /**
     * Checked first by every event listener here except wayPointListener, and by
     * showAnnotationPanel.
     */
    public boolean isOperation() {
        return operation;
    }

    /**
     * When false, the listeners stop replacing poiObject and showAnnotationPanel returns early.
     * hideAnnotationPanel does not check it, so the panel can still be closed.
     */
    public void setOperation(boolean operation) {
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            if (operation) {
                Log.is(LogTag.BUBBLE, "set bubble operation true");
            } else {
                Log.is(LogTag.BUBBLE, "set bubble operation false");
            }
        }
        this.operation = operation;
    }

    /**
     * Entry point for showing a ready Poi, which must be non-null. A panel state other than -1
     * carried by the Poi overrides the stored one. The panel is then shown with the current mark
     * type, and an update event is sent.
     */
    public void setPoiObject(Poi poiObject) {
        this.poiObject = poiObject;
        if (poiObject.getPanelState() != -1) {
            bubbleInfo.setPanelState(poiObject.getPanelState());
        }
        showAnnotationPanel();
        sendAnnotationPanelUpdateEvent();
    }

    /**
     * 更新地图：按边界、道路或子点调整视野，否则将地图中心移到POI
     */
    private void updateMap() {
        // Publishes the Poi to PoiSelectionManager before any camera change.
        PoiSelectionManager.getInstance().setPoi(poiObject);
        // Only Pois with borders, roads or sub-items get area fitting. Others, and ones whose
        // arrays hold no points, fall through to plain centering below.
        if (poiObject.getBorders() != null || poiObject.getRoads() != null
                || (poiObject.getPoiItem() != null && poiObject.getPoiItem().subPoiItems != null)) {
            // rect becomes the bounding box of every border point, road point and sub-item
            // position. It starts as a zero-size box at the first point found, and union() grows
            // it for each later point.
            Rect rect = null;
            if (poiObject.getBorders() != null) {
                for (Point[] points : poiObject.getBorders()) {
                    for (Point point : points) {
                        if (rect == null) {
                            rect = new Rect(point.x, point.y, point.x, point.y);
                        } else {
                            rect.union(point.x, point.y);
                        }
                    }
                }
            }
            if (poiObject.getRoads() != null) {
                for (Point[] points : poiObject.getRoads()) {
                    for (Point point : points) {
                        if (rect == null) {
                            rect = new Rect(point.x, point.y, point.x, point.y);
                        } else {
                            rect.union(point.x, point.y);
                        }
                    }
                }
            }
            if (poiObject.getPoiItem() != null && poiObject.getPoiItem().subPoiItems != null) {
                for (PoiItem item : poiObject.getPoiItem().subPoiItems) {
                    if (rect == null) {
                        rect = new Rect(item.position.x, item.position.y, item.position.x, item.position.y);
                    } else {
                        rect.union(item.position.x, item.position.y);
                    }
                }
            }
            if (rect != null) {
                if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 2)) {
                    Log.d(LogTag.ANNOTATIONPANEL, "Fit world area: " + rect);
                }
                // A negative inset grows the box by half its width on each side and half its
                // height top and bottom. Example: a 100 x 40 box becomes 200 x 80 around the same
                // center, while a single point stays 0 x 0.
                rect.inset(-(int) (rect.width() * 0.5f), -(int) (rect.height() * 0.5f));
                MapController.SingletonHolder.INSTANCE.fitWorldArea(rect);
                // Returning here skips the plain recentering below.
                return;
            }
        }
        // Fallback when no area was found: center on the Poi's own point.
        MapController.SingletonHolder.INSTANCE.setCenterWorldNds(poiObject.getPoint());
    }

    /**
     * Sets only the mark type; it takes effect at the next updateMark, for example when the panel
     * is next shown.
     */
    public void setPoiMarkType(int type) {
        bubbleInfo.setMarkType(type);
    }

    /**
     * @return the showAffectedTitles
     */
    public boolean isShowAffectedTitles() {
        return showAffectedTitles;
    }

    /**
     * @param showAffectedTitles
     *            the showAffectedTitles to set
     */
    public void setShowAffectedTitles(boolean showAffectedTitles) {
        this.showAffectedTitles = showAffectedTitles;
    }

    /**
     * Runs once, through SingletonHolder. The listener fields are initialised before this body
     * runs, so every reference registered below is already non-null.
     */
    private AnnotationPanelController() {
        mapManager.addPoiClickListener(mapClickListener);
        mapManager.addLongPressListener(longPressListener);
        mapManager.addScreenChangeListener(screenChangeListener);
        mapManager.addAnnotationClickListener(annotationClickListener);
        overlayManager = OverlayManager.getInstance();
        // Direction-arrow clicks go to overlayEventListener.
        DirectionManager.getInstance().addClickListener(overlayEventListener);
        FavoriteOverlays.getOverlay().addClickListener(markClickListener);
        // One listener, poiClickListener, handles the point, label and icon overlays alike.
        PoiOverlays.getPointOverlay().addClickListener(poiClickListener);
        PoiOverlays.getLabelOverlay().addClickListener(poiClickListener);
        PoiOverlays.getIconOverlay().addClickListener(poiClickListener);
        WayPointOverlay.getInstance().addClickListener(wayPointListener);
        // Handlers read the current location and the location Poi from this manager to compute
        // distance and bearing.
        locationManager = DownloadManager.getInstance();
        lockMapManager = LockMapManager.getInstance();
        lockMapManager.addListener(lockMapModeListener);
        cursorManager = CursorManager.getInstance();
        cursorManager.addListener(cursorListener);
    }

    /**
     * 十字绺定模式点击地图回调
     */
    private Listener.SuccinctListener cursorListener = new Listener.SuccinctListener() {

        @Override
        public void onEvent() {
            if (isOperation()) {
                // Placeholder with the loading name, no tags, category 0 and mark type 0. It is
                // shown until reverse geocoding of the map center replaces it.
                poiObject = new Poi();
                poiObject.setName(GlobalUtil.getResources().getString(R.string.inverse_geocode_loading));
                poiObject.getPOITags().clear();
                poiObject.setCategory(0);
                bubbleInfo.setMarkType(0);

                MapCameraController map = MapCameraController.getInstance();
                // Queries the current world center, so both the placeholder mark and the panel
                // follow the map center.
                inverseGeocode(map.getWorldCenterNds().toPoint(), null);
            }

        }

    };

    /**
     * 屏幕滑动监听事件
     */
    private Listener.GenericListener<MapPointEventInfo> screenChangeListener =
            new Listener.GenericListener<MapPointEventInfo>() {

                @Override
                public void onEvent(MapPointEventInfo eventInfo) {
                    onMapPointEvent(eventInfo);
                }

                public void onMapPointEvent(MapPointEventInfo eventInfo) {
                    // Acts only while operations are allowed, only for events whose isHandled() is
                    // true, and only on pages PanelStateController accepts through
                    // isNotPoiOrSuggestPage.
                    if (!isOperation()) {
                        return;
                    }
                    if (!eventInfo.isHandled()) {
                        return;
                    }
                    if (!PanelStateController.getInstance().isNotPoiOrSuggestPage()) {
                        return;
                    }
                    boolean notPortrait = LayoutUtils.isNotPortrait();
                    int panelState = getPanelState();
                    // Example: landscape with idle overlays hides the panel with caller 2.
                    // Portrait with state 2 or 3 requests state 1 through updatePanelState.
                    // Portrait with state 1 while overlays are busy does nothing.
                    if ((notPortrait || panelState == 1) && overlayManager.isIdle()) {
                        // 横屏或者满视界的情况下，直接隐藏
                        hideAnnotationPanel(2);
                    } else if (panelState == 2 || panelState == 3) {
                        updatePanelState(1);
                    }
                }
            };

    /**
     * 方向箭头点击事件
     */
    private Listener.GenericListener<OverlayEventInfo> overlayEventListener =
            new Listener.GenericListener<OverlayEventInfo>() {
                @Override
                public void onEvent(OverlayEventInfo eventInfo) {
                    onOverlayEvent(eventInfo);
                }

                public void onOverlayEvent(OverlayEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    switch (event.getEvent()) {

                        case CLICK:
                            // Marks that the next world-center lock should open a my-location
                            // panel.
                            SingletonHolder.INSTANCE.setFirstLocationLock(true);
                            // When the world center is not yet locked, the mode is only switched
                            // here, and the panel is left to lockMapModeListener if that change
                            // reaches it. When it is already locked, the my-location panel is
                            // built directly, unless navigation-related status is active.
                            if (!lockMapManager.getLockMapMode().isLockWorldCenter()) {
                                lockMapManager.setLockMapMode(LockMapMode.LOCK);
                            } else {
                                if (!NaviStatus.NAVI_RELATED.isActive()) {
                                    poiObject = new Poi();
                                    poiObject.setName(GlobalUtil.getResources()
                                            .getString(R.string.my_location));
                                    poiObject.addPOITag(POIType.LOCATION);
                                    poiObject.setCategory(0);
                                    // Distance holds the location accuracy cut to a whole number,
                                    // for example 12.7 becomes "12", not a distance to the point.
                                    poiObject.setDistance(String.valueOf((int) (locationManager.getCurrentLocation()
                                            .getAccuracy())));
                                    // Mark type -1 makes updateMark reset the overlays instead of
                                    // drawing a mark.
                                    bubbleInfo.setMarkType(-1);
                                    // The callback re-applies the name, the location tag and the
                                    // accuracy, because the geocode result replaces poiObject.
                                    inverseGeocode(locationManager.getLocationPoi().getPoint(),
                                            new PoiObjInverseGeocodeListener() {
                                                @Override
                                                public void onInverseGeocode(Poi poi) {
                                                    poiObject.addPOITag(POIType.LOCATION);
                                                    poiObject.setName(GlobalUtil.getResources()
                                                            .getString(R.string.my_location));
                                                    poiObject
                                                            .setDistance(String
                                                                    .valueOf((int) (locationManager.getCurrentLocation()
                                                                            .getAccuracy())));
                                                }
                                            });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * 长按事件
     */
    private Listener.GenericListener<MapLongPressEventInfo> longPressListener =
            new Listener.GenericListener<MapLongPressEventInfo>() {
                @Override
                public void onEvent(MapLongPressEventInfo eventInfo) {
                    onLongPressEvent(eventInfo);
                }

                public void onLongPressEvent(MapLongPressEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    // A down press builds a placeholder with source type 3 and geocodes the
                    // pressed point. Any other press type only registers an animation listener
                    // that recenters on the saved press point when an animation starts.
                    if (event.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
                        // longPressPoi keeps the point for that later recentering, since poiObject
                        // is replaced by the geocode result.
                        longPressPoi.setPoint(event.getPoint());
                        poiObject = new Poi();
                        poiObject.setName(GlobalUtil.getResources().getString(
                                R.string.inverse_geocode_loading));
                        poiObject.getPOITags().clear();
                        poiObject.setCategory(0);
                        poiObject.setSourceType(3);
                        bubbleInfo.setMarkType(0);

                        inverseGeocode(event.getPoint(), null);
                    } else {
                        // Recentering waits for the next animation START event rather than
                        // happening now.
                        MapController.SingletonHolder.INSTANCE.addAnimationListener(new Listener.GenericListener<MapAnimationEventInfo>() {
                            @Override
                            public void onEvent(MapAnimationEventInfo eventInfo) {
                                onMapAnimationEvent(eventInfo);
                            }

                            public void onMapAnimationEvent(MapAnimationEventInfo animation) {
                                switch (animation.getEvent()) {
                                    case START:
                                        MapController.SingletonHolder.INSTANCE.setCenterWorldNds(longPressPoi.getPoint());
                                        break;

                                }
                            }
                        });
                    }
                }
            };

    /**
     * 地图POI点击事件
     */
    private Listener.GenericListener<PoiEventInfo> mapClickListener =
            new Listener.GenericListener<PoiEventInfo>() {

                @Override
                public void onEvent(PoiEventInfo eventInfo) {
                    onPoiEvent(eventInfo);
                }

                public void onPoiEvent(final PoiEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    switch (event.getEvent()) {
                        case CLICK:
                            // Recentering is deferred to the next animation START, using the
                            // clicked Poi's point captured from the final event parameter.
                            MapController.SingletonHolder.INSTANCE.addAnimationListener(new Listener.GenericListener<MapAnimationEventInfo>() {
                                @Override
                                public void onEvent(MapAnimationEventInfo eventInfo) {
                                    onMapAnimationEvent(eventInfo);
                                }

                                public void onMapAnimationEvent(MapAnimationEventInfo animation) {
                                    switch (animation.getEvent()) {
                                        case START:
                                            MapController.SingletonHolder.INSTANCE.setCenterWorldNds(event.getPoi().getPoint());
                                            break;
                                    }
                                }
                            });
                            // The clicked Poi object itself is reused: its tags are cleared and it
                            // gets category 0, source type 2 and mark type 0 before the panel
                            // opens.
                            poiObject = event.getPoi();
                            poiObject.getPOITags().clear();
                            poiObject.setCategory(0);
                            poiObject.setSourceType(2);
                            bubbleInfo.setMarkType(0);
                            showAnnotationPanel();
                            // The panel already shows the clicked Poi; fetchPoiDetail may later
                            // replace it with a detailed one under mark type 2.
                            fetchPoiDetail(poiObject);
                            break;
                    }
                }
            };

    /**
     * 底图标注点击事件
     */
    private Listener.GenericListener<TrafficEventInfo> annotationClickListener =
            new Listener.GenericListener<TrafficEventInfo>() {

                @Override
                public void onEvent(TrafficEventInfo eventInfo) {
                    onTrafficEvent(eventInfo);
                }

                public void onTrafficEvent(final TrafficEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    switch (event.getEvent()) {
                        case CLICK:
                            // Same flow as the POI click, but with no detail fetch, so the panel
                            // keeps the clicked Poi.
                            MapController.SingletonHolder.INSTANCE.addAnimationListener(new Listener.GenericListener<MapAnimationEventInfo>() {
                                @Override
                                public void onEvent(MapAnimationEventInfo eventInfo) {
                                    onMapAnimationEvent(eventInfo);
                                }

                                public void onMapAnimationEvent(MapAnimationEventInfo animation) {
                                    switch (animation.getEvent()) {
                                        case START:
                                            MapController.SingletonHolder.INSTANCE.setCenterWorldNds(event.getPoi().getPoint());
                                            break;
                                    }
                                }
                            });
                            poiObject = event.getPoi();
                            poiObject.getPOITags().clear();
                            poiObject.setCategory(0);
                            poiObject.setSourceType(2);
                            bubbleInfo.setMarkType(0);
                            showAnnotationPanel();
                            break;
                    }
                }
            };

    /**
     * 锁地图状态监听
     */
    private Listener.SimpleListener<LockMapMode> lockMapModeListener =
            new Listener.SimpleListener<LockMapMode>() {
                @Override
                public void onEvent(LockMapMode eventInfo) {
                    onLockMapModeEvent(eventInfo);
                }

                public void onLockMapModeEvent(LockMapMode event) {
                    if (!isOperation()) {
                        return;
                    }
                    // Entering a world-center lock first exits an active MapFocusController and
                    // stops there, without building any panel.
                    if (event.isLockWorldCenter()) {
                        if (MapFocusController.SingletonHolder.INSTANCE.isActive()) {
                            MapFocusController.SingletonHolder.INSTANCE.exit();
                            return;
                        }
                        // Unlike the arrow path, no name is set here, so after geocoding the panel
                        // shows the result's name together with the location tag.
                        if (isFirstLocationLock() && !NaviStatus.NAVI_RELATED.isActive()) {
                            poiObject = new Poi();
                            poiObject.addPOITag(POIType.LOCATION);
                            poiObject.setCategory(0);
                            poiObject.setDistance(String.valueOf((int) (locationManager.getCurrentLocation().getAccuracy())));

                            Point point = new Point();
                            // The point is derived from the current location fix rather than from
                            // getLocationPoi as in the arrow path.
                            GISUtils.locationToPoint(locationManager.getCurrentLocation(), point);
                            bubbleInfo.setMarkType(-1);

                            inverseGeocode(point, new PoiObjInverseGeocodeListener() {
                                @Override
                                public void onInverseGeocode(Poi poi) {
                                    poiObject.addPOITag(POIType.LOCATION);
                                    poiObject.setDistance(String.valueOf((int) (locationManager.getCurrentLocation()
                                            .getAccuracy())));
                                }
                            });
                        }
                    } else {
                        // Leaving the lock closes the panel with caller 1, but only if it
                        // currently shows a location Poi and PanelStateController reports
                        // isNotMapPoiPage.
                        if (isShowing() && poiObject.getPOITags().contains(
                                POIType.LOCATION) && PanelStateController.getInstance().isNotMapPoiPage()) {
                            hideAnnotationPanel(1);
                        }
                    }
                }
            };

    /**
     * 浮标点击监听
     */
    private Listener.GenericListener<OverlayEventInfo> poiClickListener =
            new Listener.GenericListener<OverlayEventInfo>() {

                @Override
                public void onEvent(OverlayEventInfo eventInfo) {
                    onOverlayPoiClick(eventInfo);
                }

                public void onOverlayPoiClick(OverlayEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    switch (event.getEvent()) {
                        case CLICK:
                            // The overlay's data is cast to Poi, so any overlay that reports to
                            // this listener must carry a Poi.
                            poiObject = (Poi) event.getOverlay().getData();
                            if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 3)) {
                                Log.i(LogTag.ANNOTATIONPANEL, " -->> ,before  poiObject = " + poiObject);
                            }
                            // Dropping the location tag lets updateMark go on to updateMap for
                            // this Poi.
                            poiObject.getPOITags().remove(POIType.LOCATION);
                            // Bearing and distance are measured from the location Poi's point to
                            // the clicked point, and the distance is formatted with
                            // DistanceUnit.CN.
                            Point point = locationManager.getLocationPoi().getPoint();

                            poiObject.setDirection(GISUtils.calculateDirection(point,
                                    poiObject.getPoint()));
                            poiObject.setDistance(GISUtils.formatDistance(
                                    GISUtils.calculateDistance(point, poiObject.getPoint()),
                                    GISUtils.DistanceUnit.CN));
                            bubbleInfo.setMarkType(3);
                            // Pois with no address, and map-center or my-location Pois, are
                            // geocoded: the panel shows at once and refreshes later. Others are
                            // shown as they are, with mark type 3, which selects the overlay item
                            // found at the Poi's point.
                            if (StringUtil.isEmpty(poiObject.getAddress())
                                    || Poi.isMapCenter(poiObject) || Poi.isMyLocation(poiObject)) {
                                inverseGeocode(poiObject.getPoint(), null);
                            } else {
                                if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 3)) {
                                    Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = "
                                            + poiObject);
                                }
                                showAnnotationPanel();
                            }
                            break;
                    }
                }
            };
    /**
     * 收藏点击监听
     */
    private Listener.GenericListener<PoiEventInfo> markClickListener =
            new Listener.GenericListener<PoiEventInfo>() {

                @Override
                public void onEvent(PoiEventInfo eventInfo) {
                    onMarkClick(eventInfo);
                }

                public void onMarkClick(PoiEventInfo event) {
                    if (!isOperation()) {
                        return;
                    }
                    switch (event.getEvent()) {
                        case CLICK:
                            poiObject = event.getPoi();
                            if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 3)) {
                                Log.i(LogTag.ANNOTATIONPANEL, " -->> ,before  poiObject = " + poiObject);
                            }
                            poiObject.getPOITags().remove(POIType.LOCATION);
                            Point point = locationManager.getLocationPoi().getPoint();

                            poiObject.setDirection(GISUtils.calculateDirection(point,
                                    poiObject.getPoint()));
                            poiObject.setDistance(GISUtils.formatDistance(
                                    GISUtils.calculateDistance(point, poiObject.getPoint()),
                                    GISUtils.DistanceUnit.CN));
                            // Mark type 1 makes updateMark call selectFavorite, which it does only
                            // when the Poi has a PoiItem; otherwise it just logs.
                            bubbleInfo.setMarkType(1);
                            if (StringUtil.isEmpty(poiObject.getAddress())
                                    || Poi.isMapCenter(poiObject) || Poi.isMyLocation(poiObject)) {
                                inverseGeocode(poiObject.getPoint(), null);
                            } else {
                                if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 3)) {
                                    Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = "
                                            + poiObject);
                                }
                                showAnnotationPanel();
                            }
                            break;
                    }
                }
            };

    /**
     * 途径点点击事件
     */
    private Listener.GenericListener<OverlayEventInfo> wayPointListener =
            new Listener.GenericListener<OverlayEventInfo>() {

                @Override
                public void onEvent(OverlayEventInfo eventInfo) {
                    onWayPointClick(eventInfo);
                }

                // No isOperation check here. While operations are off it still rewrites poiObject
                // and the mark type, but showAnnotationPanel then returns early.
                public void onWayPointClick(OverlayEventInfo event) {
                    switch (event.getEvent()) {
                        case CLICK:
                            Poi poi = new Poi();
                            poiObject = poi;
                            poiObject = (Poi) event.getOverlay().getData();
                            poiObject.getPOITags().remove(POIType.LOCATION);
                            // Swapping the location tag for the way-point tag keeps updateMark on
                            // the updateMap path.
                            poiObject.addPOITag(POIType.WAY_POINT);
                            Point point = locationManager.getLocationPoi().getPoint();

                            poiObject.setDirection(GISUtils.calculateDirection(point,
                                    poiObject.getPoint()));
                            poiObject.setDistance(GISUtils.formatDistance(
                                    GISUtils.calculateDistance(point, poiObject.getPoint()),
                                    GISUtils.DistanceUnit.CN));
                            // Mark type 9 has no case in updateMark, so no overlay item is
                            // selected, but the map still moves to the Poi.
                            bubbleInfo.setMarkType(9);
                            showAnnotationPanel();
                            break;
                    }
                }
            };

    /**
     * 首先调接口去获取详细Poi,如果成功,则使用新poi,否则使用用户点击的Poi
     */
    private void fetchPoiDetail(final Poi poi) {
        // When result is true or a Poi comes back, mark type 2 is set before setPoiObject, so the
        // panel shows the single-POI overlay for the returned Poi. Otherwise the clicked Poi
        // already on screen stays.
        SearchController.SingletonHolder.INSTANCE.fetchPoiDetail(poi,
                new SearchController.FetchPoiDetailListener() {
                    @Override
                    public void onPoiDetailResult(boolean result, Poi poi) {
                        if (result || poi != null) {
                            bubbleInfo.setMarkType(2);
                            setPoiObject(poi);
                        }
                    }
                });
    }

    /**
     * Registered listeners receive SHOW, HIDE, and BubbleState values mapped from panel states.
     */
    public void addBubbleStateChangeListener(Listener.SimpleListener<BubbleState> listener) {
        bubbleStateListeners.add(listener);
    }

    /**
     * caller is handed to PanelStateController.setPanelState; the values used in this class are 1,
     * 2 and the default 100. When the panel is already hidden, only a log line is written.
     */
    public void hideAnnotationPanel(int caller) {
        if (isShowing()) {
            if (Log.isLoggable(LogTag.BUBBLE, 3)) {
                Log.is(LogTag.BUBBLE, " -->> hideAnnotationPanel");
            }
            PanelStateController.getInstance().setPanelState(caller);
            // The flag is cleared first, so the updateMark call below takes its not-showing branch
            // and resets the overlays.
            updateVisbilityInner(AnnotationPanelEvent.DISMISS);

            // 隐藏面板时需要重置图标
            updateMark(poiObject);

            sendAnnotationPanelEvent();
            bubbleStateListeners.conveyEvent(BubbleState.HIDE);
            
            overlayManager.reset(); 
        } else {
            if (Log.isLoggable(LogTag.BUBBLE, 3)) {
                Log.i(LogTag.BUBBLE, "want hide annotation panel, but it's not visible");
            }
        }
    }

    /**
     * Uses the default caller value 100.
     */
    public void hideAnnotationPanel() {
        hideAnnotationPanel(100);
    }

    /**
     * Stores visibility only, in bubbleInfo's flag: SHOW or UPDATE mean showing, DISMISS means
     * hidden.
     */
    private void updateVisbilityInner(AnnotationPanelEvent visible) {
        bubbleInfo.setIfShowing(visible == AnnotationPanelEvent.SHOW || visible == AnnotationPanelEvent.UPDATE);
    }

    public void showAnnotationPanel() {
        // No-op when there is no Poi or operations are off.
        if (poiObject == null) {
            return;
        }
        if (!isOperation()) {
            return;
        }
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.is(LogTag.BUBBLE, " -->> showAnnotationPanel");
        }
        // The flag must be set before updateMark, or updateMark would take its hidden branch and
        // reset the overlays instead of drawing the mark and moving the map.
        updateVisbilityInner(AnnotationPanelEvent.SHOW);
        updateMark(poiObject);
        // sendEvent copies poiObject into bubbleInfo before the operation event goes out, so
        // receivers read the new Poi.
        sendAnnotationPanelEvent();
        bubbleStateListeners.conveyEvent(BubbleState.SHOW);
    }

    /**
     * Re-runs marking with the Poi last stored in bubbleInfo, which can lag behind poiObject.
     */
    public void updateMark() {
        updateMark(getPoiInfo());
    }

    private void updateMark(final Poi bubble) {
        // While showing, the mark is drawn by mark type, then the map moves unless poiObject
        // carries the location tag. While hidden, the overlays are only reset.
        if (isShowing()) {// 当前bubble显示时按标记类型显示标记
            switch (bubbleInfo.getMarkType()) {
                case 0:
                    overlayManager.showCenterItem(bubble.getPoint());
                    break;
                case 1:
                    if (bubble.getPoiItem() != null) {
                        overlayManager.selectFavorite(bubble);
                    } else {
                        if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 4)) {
                            Log.w(LogTag.ANNOTATIONPANEL, "Show favorite mark error!");
                        }
                    }
                    break;
                case 2:
                    if (bubble.getPoiItem() != null) {
                    	overlayManager.showSinglePoi(bubble.getPoiItem());
                    } else {
                        if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 4)) {
                            Log.w(LogTag.ANNOTATIONPANEL, "Show single poi mark error!");
                        }
                    }
                    break;
                case 3:
                    OverlayItem item = overlayManager.findMarkAt(bubble.getPoint());
                    if (item != null) {
                        item.setSelected(true);
                    }
                    break;
                case 4:
                	// Uses poiObject's item, not the argument's, together with the click-listener
                	// id from SearchPoiController.
                	overlayManager.selectPoiItem(SearchPoiController.getInstance().getPoiClickListenerId(),
                			poiObject.getPoiItem());
                	break;
                case -1:  // 清除标记
                	overlayManager.reset();
                	break;
                default:
                    break;
            }
            // This check reads poiObject, not the bubble argument, so a location Poi in poiObject
            // suppresses map movement even when marking a different Poi.
            if (!poiObject.getPOITags().contains(POIType.LOCATION)) {
                updateMap();
            }
        } else {
            overlayManager.reset();
        }
    }

    private void sendAnnotationPanelEvent() {
    	sendEvent(R.id.event_map_annotation_panel_operation);
    }

    final void sendAnnotationPanelUpdateEvent() {
    	sendEvent(R.id.event_map_annotation_panel_update);
    }

    /**
     * Shared by both events: it stores poiObject into bubbleInfo before broadcasting, so
     * getPoiInfo matches what the event announces. The operation event follows show and hide; the
     * update event follows geocoding and setPoiObject.
     */
    private void sendEvent(int eventId) {
        bubbleInfo.setPoiInfo(poiObject);
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.i(LogTag.BUBBLE, "controller >> poi update ; current bubble info is: %s",
                    bubbleInfo.getPrintInfo());
        }
    	EventManager.getInstance().sendToCycle(eventId);
    }
    /** 获取当前悬浮窗面板高度 */
    public int getPanelHeight() {
        // Depends on getPanelState, so reading the height may first fill in an unset state.
        return PanelStateController.getInstance().getPanelHeight(getPanelState());
    }

    /**
     * 获取当前绑定的POI对象
     */
    public Poi getPoiInfo() {
        // Reads bubbleInfo, which only sendEvent updates, so a new poiObject is not visible here
        // until the next send.
        return bubbleInfo.getPoiInfo();
    }

    /**
     * @return 判断当前的bubbleInfo是否有效
     */
    public boolean isValid() {
        return bubbleInfo.isValid();
    }

    public BubbleInfo getBubbleInfo() {
        // Returns the stored object itself, so changes made through it alter this controller's
        // state.
        return bubbleInfo;
    }

    public boolean isShowing() {
        // Reads only bubbleInfo's flag, which show and hide set.
        return bubbleInfo.isShowing();
    }

	/**
	 * True when the Poi has an item whose handle SearchPoiController resolves to a Poi.
	 */
	private boolean hasSearchHandle(Poi bubble) {
		return bubble.getPoiItem() != null &&
				SearchPoiController.getInstance().getPoiByHandle(bubble.getPoiItem().getHandle()) != null;
	}

    /** isShowing() under the name RouteBrowseViewer uses. */
    public boolean isPanelShowing() {
        return isShowing();
    }

    /** hideAnnotationPanel() under the name RouteBrowseViewer uses. */
    public void hidePanel() {
        hideAnnotationPanel();
    }

    /** getPoiInfo() under the name RouteBrowseViewer uses. */
    public Poi getPoi() {
        return getPoiInfo();
    }
}
