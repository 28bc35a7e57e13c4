package com.ellaza.android.intermediate.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MapPointEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.listener.TrafficEventInfo;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.ResourceManager;
import com.ellaza.navipreview.R;

/**
 * The home map: the MapView2 and its renderer, the map's click listeners, and the marks on it.
 * Marks added before the view exists wait in a holding renderer and move onto the view's renderer
 * when it registers. Zoom ends are sent to the cycle as event_map_zoom_change.
 */
public class MapManager {
	private static final MapManager INSTANCE = new MapManager();

	private MapView2 mapView;
	private MapRenderer holding = new MapRenderer(null);
	private RouteOverlay[] routeOverlays = new RouteOverlay[0];
	private WeakGenericListeners<MarkEventInfo> markListeners = new WeakGenericListeners<MarkEventInfo>();
	private WeakGenericListeners<PoiEventInfo> poiListeners = new WeakGenericListeners<PoiEventInfo>();
	private WeakGenericListeners<PoiEventInfo> poiClickListeners = new WeakGenericListeners<PoiEventInfo>();
	private WeakGenericListeners<MapLongPressEventInfo> longPressListeners = new WeakGenericListeners<MapLongPressEventInfo>();
	private WeakGenericListeners<MapPointEventInfo> mapPointListeners = new WeakGenericListeners<MapPointEventInfo>();
	private WeakGenericListeners<MapPointEventInfo> screenChangeListeners = new WeakGenericListeners<MapPointEventInfo>();
	private WeakGenericListeners<TrafficEventInfo> annotationClickListeners = new WeakGenericListeners<TrafficEventInfo>();
	private WeakGenericListeners<PoiIndexEventInfo> indexClickListeners = new WeakGenericListeners<PoiIndexEventInfo>();

	private Listener.GenericListener<AnnotationMapLayerBase> zoomListener = new Listener.GenericListener<AnnotationMapLayerBase>() {
		@Override
		public void onEvent(AnnotationMapLayerBase event) {
			if (event.getEvent() == MapScheduleEventType.END) {
				EventManager.getInstance().sendToCycle(R.id.event_map_zoom_change);
			}
		}
	};

	private MapManager() {
	}

	public static MapManager getInstance() {
		return INSTANCE;
	}

	/** Puts a new map view into the container (MainActivity's map container). */
	public MapView2 createMapView(ViewGroup container) {
		MapView2 view = new MapView2(container.getContext());
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/** The first map view (made here or inflated from MainActivity's layout) starts the engine. */
	private static void startEngine(Context context) {
		if (!NativeEnv.isInited()) {
			NativeEnv.init(context.getFilesDir().getAbsolutePath());
			ResourceManager.init(context.getResources());
			NaviCore.init();
			NaviEngineManager.getInstance().startEngine();
		}
	}

	void setMapView(MapView2 view) {
		startEngine(view.getContext());
		mapView = view;
		view.getMapRenderer().moveOverlays(holding);
		view.getMapRenderer().moveAnnotations(holding);
		MapCameraController.getInstance().addZoomListener(zoomListener);
		// the map's bubble listens to the map's taps and long presses from the start
		AnnotationPanelController.SingletonHolder.INSTANCE.getClass();
	}

	public MapView2 getMapView() {
		return mapView;
	}

	public MapRenderer getMapRenderer() {
		return mapView != null ? mapView.getMapRenderer() : holding;
	}

	public MapCameraController getMap() {
		return MapCameraController.getInstance();
	}

	public MapController getMapController() {
		return MapController.SingletonHolder.INSTANCE;
	}

	public void addOverlay(Overlay overlay) {
		getMapRenderer().addOverlay(overlay);
	}

	public void removeOverlay(Overlay overlay) {
		getMapRenderer().removeOverlay(overlay);
	}

	public void addAnnotation(Annotation annotation) {
		getMapRenderer().addAnnotation(annotation);
	}

	public void removeAnnotation(Annotation annotation) {
		getMapRenderer().removeAnnotation(annotation);
	}

	/** Replaces the route lines of the route browse view. */
	public void setRouteOverlays(RouteOverlay[] overlays) {
		for (RouteOverlay o : routeOverlays) {
			getMapRenderer().removeOverlay(o);
		}
		routeOverlays = overlays != null ? overlays : new RouteOverlay[0];
		for (RouteOverlay o : routeOverlays) {
			getMapRenderer().addOverlay(o);
		}
	}

	/** Offline map data changed: redraw with it. */
	public void reloadOfflineMap() {
		if (mapView != null) {
			mapView.onNeedsDisplay();
		}
	}

	/** MapView2: a long press at a world point, when it is recognised (DOWN) and when the finger lifts (UP). */
	void onLongPress(Point world, MapLongPressEventInfo.LongPressType type) {
		MapLongPressEventInfo info = new MapLongPressEventInfo();
		info.setPoint(world);
		info.setType(type);
		longPressListeners.conveyEvent(info);
	}

	/** MapView2: a tap. A search result POI or a mark under the touch area gets a click; a tap on the bare map is a handled map point. */
	void onTap(Point world, Rect area) {
		if (getMapRenderer().clickPoi(area)) {
			return;
		}
		for (Annotation a : new java.util.ArrayList<Annotation>(getMapRenderer().getAnnotations())) {
			int hit = a.hitTest(area);
			if (hit != Annotation.Area.none) {
				MarkEventInfo info = new MarkEventInfo();
				info.setEvent(MarkEventType.CLICK);
				info.setMark(a);
				info.setArea(hit);
				info.setGrabbedPoint(world);
				markListeners.conveyEvent(info);
				return;
			}
		}
		MapPointEventInfo info = new MapPointEventInfo();
		info.setPoint(world);
		info.setHandled(true);
		mapPointListeners.conveyEvent(info);
		screenChangeListeners.conveyEvent(info);
	}

	/** MapView2: the user panned the map. */
	void onScreenChange(Point center) {
		MapPointEventInfo info = new MapPointEventInfo();
		info.setPoint(center);
		info.setHandled(true);
		screenChangeListeners.conveyEvent(info);
	}

	public void addMarkListener(Listener.GenericListener<MarkEventInfo> l) {
		markListeners.add(l);
	}

	public void addPoiListener(Listener.GenericListener<PoiEventInfo> l) {
		poiListeners.add(l);
	}

	public void addPoiClickListener(Listener.GenericListener<PoiEventInfo> l) {
		poiClickListeners.add(l);
	}

	public void addLongPressListener(Listener.GenericListener<MapLongPressEventInfo> l) {
		longPressListeners.add(l);
	}

	public void addMapPointListener(Listener.GenericListener<MapPointEventInfo> l) {
		mapPointListeners.add(l);
	}

	public void addScreenChangeListener(Listener.GenericListener<MapPointEventInfo> l) {
		screenChangeListeners.add(l);
	}

	public void addAnnotationClickListener(Listener.GenericListener<TrafficEventInfo> l) {
		annotationClickListeners.add(l);
	}

	public void addIndexClickListener(Listener.GenericListener<PoiIndexEventInfo> l) {
		indexClickListeners.add(l);
	}

	public void addListener(Listener.GenericListener<PoiIndexEventInfo> l) {
		indexClickListeners.add(l);
	}
}
