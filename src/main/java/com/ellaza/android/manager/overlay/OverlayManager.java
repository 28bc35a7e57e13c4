/*
 * Keeps the registry of marks placed on the main map and on the small map layers, and owns
 * selection state, search-result POI layers, favorite POIs and a hidden center marker. Marks added
 * through addMark are kept in registeredMarks and handed to MapManager as overlays or annotations;
 * layer marks go to SmallMapController and are tracked separately. At most one OverlayItem is
 * selected at a time. The mark, POI, long-press and map-point listeners attached in the
 * constructor update or clear that selection and report SELECT, DESELECT and CLICK to the item's
 * own listener. reset clears every kind of selection before a new one is shown.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapController;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MapPointEventInfo;
import com.ellaza.android.listener.MarkEventInfo;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.manager.SelectionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OverlayManager {

	private MapManager mapManager = MapManager.getInstance();
	private SmallMapController mapLayers = SmallMapController.getInstance();
	/**
	 * Keyed by the item's Mark; a later addMark with the same Mark replaces the earlier item.
	 */
	private ConcurrentHashMap<Mark, OverlayItem> registeredMarks = new ConcurrentHashMap<Mark, OverlayItem>();
	private ConcurrentHashMap<Mark, OverlayItem> layerMarks = new ConcurrentHashMap<Mark, OverlayItem>();
	/**
	 * Favorite items built from Poi objects; every change resyncs the whole list into
	 * favoritePoiLayer.
	 */
	private ArrayList<NcPoiFavoriteItem> favoriteItems = new ArrayList<NcPoiFavoriteItem>();

	/**
	 * Poi的Layers
	 */
	private HashMap<Integer, PoiSearchResultLayer> poiLayers = new HashMap<Integer, PoiSearchResultLayer>(
			2);

	/**
	 * The one selected item, or null; isSelected and setSelected compare it by reference.
	 */
	private OverlayItem selectedItem;

	/**
	 * Map-center marker whose update adds an annotation at ZLEVEL_28000 on the held point; it is
	 * registered hidden in the constructor and shown through showCenterItem.
	 */
	private OverlayItem<Point> centerItem = new OverlayItem<Point>(new Point(0,
			0)) {
		@Override
		public void update() {
			addAnnotation(new Annotation(OverlayConstants.ZLEVEL_28000, getValue(),
					2001, OverlayItem.DEFAULT_ICON));
		}
	};

	/**
	 * Selecting a new item first deselects the old one, then sends SELECT to the new item's
	 * listener. Re-selecting the current item does nothing, and deselecting acts only when the
	 * item is the current selection.
	 */
	void setSelected(OverlayItem markObject, boolean selected) {
		if (selected) {
			if (markObject != selectedItem) {
				clearSelection();
				selectedItem = markObject;
				Listener.GenericListener<OverlayEventInfo> listener = selectedItem
						.getListener();
				if (listener != null) {
					MarkEventInfo markEventInfo = new MarkEventInfo();
					markEventInfo.setEvent(MarkEventType.SELECT);
					markEventInfo.setMark(selectedItem.getMark());
					markEventInfo.setGrabbedPoint(selectedItem.getPoint());
					listener.onEvent(new OverlayEventInfo(markEventInfo,
							selectedItem));
				}
			}
		} else if (markObject == selectedItem) {
			clearSelection();
		}
	}

	/**
	 * Turns off the item's selected flag, sends DESELECT with its mark and point to its listener,
	 * then forgets it; with nothing selected it does nothing.
	 */
	public void clearSelection() {
		if (selectedItem != null) {
			selectedItem.setSelected(false);
			Listener.GenericListener<OverlayEventInfo> listener = selectedItem
					.getListener();
			if (listener != null) {
				MarkEventInfo markEventInfo = new MarkEventInfo();
				markEventInfo.setEvent(MarkEventType.DESELECT);
				markEventInfo.setMark(selectedItem.getMark());
				markEventInfo.setGrabbedPoint(selectedItem.getPoint());
				listener.onEvent(new OverlayEventInfo(markEventInfo,
						selectedItem));
			}
			selectedItem = null;
		}
	}

	private Listener.GenericListener<MarkEventInfo> markEventListener = new Listener.GenericListener<MarkEventInfo>() {

		@Override
		public void onEvent(MarkEventInfo markEventInfo) {
			if (Log.isLoggable(LogTag.OVERLAY, 3)) {
				Log.i(LogTag.OVERLAY, " -->> , " + "markEventInfo = "
						+ markEventInfo);
			}

			// A tap on a mark at a position other than the selected one drops that selection
			// first, even when the tapped mark is not registered here.
			Mark mark = markEventInfo.getMark();
			if (selectedItem != null
					&& !mark.getPosition().equals(
							selectedItem.getMark().getPosition())) {
				clearSelection();
			}
			OverlayItem markObject = registeredMarks.get(mark);
			if (markObject != null) {
				Listener.GenericListener<OverlayEventInfo> listener = markObject
						.getListener();
				// A tap at the selected position skips reselection and only reports CLICK.
				// Otherwise the tapped item becomes selected, favorites and the single POI are
				// cleared, and SELECT goes out before CLICK on the same event object, whose type
				// is changed between the two calls.
				if (selectedItem == null
						|| !mark.getPosition().equals(
								selectedItem.getMark().getPosition())) {
					selectedItem = markObject;
					markObject.setSelected(true);
					unselectFavorites();
					clearSinglePoi();
					if (listener != null) {
						markEventInfo.setEvent(MarkEventType.SELECT);
						OverlayEventInfo overlayEventInfo = new OverlayEventInfo(
								markEventInfo, markObject);
						listener.onEvent(overlayEventInfo);
					}
				}
				if (listener != null) {
					markEventInfo.setEvent(MarkEventType.CLICK);
					OverlayEventInfo overlayEventInfo = new OverlayEventInfo(
							markEventInfo, markObject);
					listener.onEvent(overlayEventInfo);
				}
			}
		}
	};

	private Listener.GenericListener<PoiEventInfo> poiEventListener = new Listener.GenericListener<PoiEventInfo>() {

		@Override
		public void onEvent(PoiEventInfo poiEventInfo) {
			// Clicking a POI away from the selected item's point drops the selection.
			if (poiEventInfo.getEvent() == POIEventType.CLICK) {
				if (selectedItem != null
						&& !selectedItem.getPoint().equals(
								poiEventInfo.getPoi().getPoint())) {
					clearSelection();
				}
			}
		}
	};

	private Listener.GenericListener<MapLongPressEventInfo> longPressListener = new Listener.GenericListener<MapLongPressEventInfo>() {

		@Override
		public void onEvent(MapLongPressEventInfo longPressEvent) {
			// Only the down phase of a long press is checked; a press away from the selected point
			// drops the selection.
			if (longPressEvent.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
				if (selectedItem != null
						&& !selectedItem.getPoint().equals(
								longPressEvent.getPoint())) {
					clearSelection();
				}
			}
		}
	};

	private Listener.GenericListener<MapPointEventInfo> mapStateListener = new Listener.GenericListener<MapPointEventInfo>() {

		@Override
		public void onEvent(MapPointEventInfo mapStateInfo) {
			// A handled map-point event clears the selection only when the selected item reports
			// it is idle.
			if (mapStateInfo.isHandled()) {
				if (selectedItem != null && selectedItem.isIdle()) {
					clearSelection();
				}
			}
		}
	};

	private PoiSearchResultLayer poiResultLayer = new PoiSearchResultLayer(
			MapManager.getInstance().getMapRenderer());
	private FavoritePoiLayer favoritePoiLayer = new FavoritePoiLayer(MapManager
			.getInstance().getMapRenderer());

	/**
	 * Reached only through the holder class. Each favorite click calls reset before selecting the
	 * tapped favorite. The MapManager listeners are attached after the center item is registered.
	 */
	private OverlayManager() {
		this.favoritePoiLayer
				.addListener(new FavoritePoiLayer.Listener() {

					@Override
					public void onHomeClicked(NcPoiFavoriteItem item) {
						reset();
						favoritePoiLayer.selectItem(item);
					}

					@Override
					public void onCompanyClicked(NcPoiFavoriteItem item) {
						reset();
						favoritePoiLayer.selectItem(item);
					}

					@Override
					public void onFavPoiClicked(NcPoiFavoriteItem item) {
						reset();
						favoritePoiLayer.selectItem(item);
					}
				});
		centerItem.setHidden(true);
		addMark(centerItem);
		mapManager.addMarkListener(markEventListener);
		mapManager.addPoiListener(poiEventListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapPointListener(mapStateListener);
	}

	public static OverlayManager getInstance() {
		return OverlayManagerInstanceHolder.INSTANCE;
	}

	/**
	 * Only the map put is locked. isOverlay decides whether the Mark is cast to Overlay or
	 * Annotation, so the two must agree or the cast throws ClassCastException. The z-level is
	 * applied after the mark reaches MapManager.
	 */
	public void addMark(OverlayItem mark) {
		Mark mMark = mark.getMark();
		synchronized (this) {
			registeredMarks.put(mMark, mark);
		}
		if (Log.isLoggable(LogTag.UI_POIS, 2)) {
			Log.d(LogTag.UI_POIS, "Success add Mark: " + mark);
		}
		if (mark.isOverlay()) {// 添加到图区
			Overlay overlay = (Overlay) mMark;
			mapManager.addOverlay(overlay);
			overlay.setZLevel(mark.getZLevel());
		} else {
			Annotation annotation = (Annotation) mMark;
			mapManager.addAnnotation(annotation);
			annotation.setZLevel(mark.getZLevel());
		}
	}

	public boolean containsMark(OverlayItem overlayItem) {
		return registeredMarks.containsKey(overlayItem.getMark());
	}

	/**
	 * Finds the entry whose value is this item and whose key equals the item's current Mark; with
	 * no such entry, nothing changes and null is returned. A selected mark hides the placeholder's
	 * mark and clears the selection before leaving the map and the registry.
	 */
	public Mark removeMark(OverlayItem overlayItem) {
		Mark mark = null;
		if (registeredMarks.containsValue(overlayItem)) {
			synchronized (this) {
				for (Map.Entry<Mark, OverlayItem> entry : registeredMarks
						.entrySet()) {
					if (entry.getValue().equals(overlayItem)
							&& entry.getKey().equals(overlayItem.getMark())) {
						mark = entry.getKey();
					}
				}
			}
			if (mark != null) {
				if (Log.isLoggable(LogTag.UI_POIS, 2)) {
					Log.d(LogTag.UI_POIS, "Success remove Mark: " + overlayItem);
				}
				if (isSelected(mark) && OverlayItem.placeholder != null) {
					OverlayItem.placeholder.getMark().setHidden(true);
				}
				if (isSelected(mark)) {
					clearSelection();
				}
				if (overlayItem.isOverlay()) {
					mapManager.removeOverlay((Overlay) mark);
				} else {
					mapManager.removeAnnotation((Annotation) mark);
				}
				registeredMarks.remove(mark);
			}
		}
		return mark;
	}

	/**
	 * 添加到图层，与{@link #addMark(OverlayItem)}分开记录。
	 * 
	 * @see #removeLayerMark(OverlayItem)
	 */
	public synchronized void addLayerMark(OverlayItem mark) {
		// Unlike addMark, overlays added here get no z-level; only annotations do. The whole
		// method holds the same instance lock that addMark and removeMark take around their map
		// access.
		Mark mMark = mark.getMark();
		if (mark.isOverlay()) {
			if (mMark instanceof RouteOverlay) {
				RouteOverlay routeOverlay = (RouteOverlay) mMark;
			}
			Overlay overlay = (Overlay) mMark;
			layerMarks.put(mMark, mark);
			mapLayers.addOverlay(overlay);
		} else {
			Annotation annotation = (Annotation) mMark;
			layerMarks.put(mMark, mark);
			mapLayers.addAnnotation(annotation);
			annotation.setZLevel(mark.getZLevel());
		}
	}

	/**
	 * Takes the mark off the small map before dropping it from layerMarks.
	 */
	public synchronized void removeLayerMark(OverlayItem mark) {
		Mark mMark = mark.getMark();
		if (mark.isOverlay()) {
			Overlay overlay = (Overlay) mMark;
			mapLayers.removeOverlay(overlay);
			layerMarks.remove(mMark);
		} else {
			Annotation annotation = (Annotation) mMark;
			mapLayers.removeAnnotation(annotation);
			layerMarks.remove(mMark);
		}
	}

	/**
	 * Clears the selected item, the favorite selection, the single search POI, the center marker,
	 * each POI layer's selection and SelectionManager's state.
	 */
	public void reset() {
		clearSelection();
		unselectFavorites();
		clearSinglePoi();
		hideCenterItem();
		for (Map.Entry<Integer, PoiSearchResultLayer> entry : this.poiLayers
				.entrySet()) {
			entry.getValue().unselectPoiItem();
		}
		SelectionManager.getInstance().reset();
	}

	/**
	 * True when nothing is selected or the selected item reports it is idle.
	 */
	public boolean isIdle() {
		return selectedItem == null || selectedItem.isIdle();
	}

	public boolean isSelected(Mark mark) {
		return selectedItem != null && selectedItem.getMark() == mark;
	}

	/**
	 * 设置浏览图的路线
	 */
	public void setRouteOverlays(RouteOverlay... routeOverlays) {
		mapManager.setRouteOverlays(routeOverlays);
		if (Log.isLoggable(LogTag.ROUTE_EXPLORER, 2)) {
			Log.d(LogTag.ROUTE_EXPLORER, "Set RouteExplorerLayer, size: "
					+ routeOverlays.length);
		}
	}

	/**
	 * 通过坐标获取已注册的 OverlayItem（占位项除外），可能返回 null
	 */
	public OverlayItem findMarkAt(Point point) {
		// Returns the first registered mark found at exactly this point, skipping the shared
		// placeholder; with several matches, ConcurrentHashMap iteration order decides.
		if (point != null) {
			for (Mark mark : registeredMarks.keySet()) {
				if (point.equals(mark.getPosition())
						&& registeredMarks.get(mark) != OverlayItem.placeholder) {
					return registeredMarks.get(mark);
				}
			}
		}
		return null;
	}

	/**
	 * 添加一个PoiSearchResultLayer图层
	 * 
	 * @return 图层id
	 */
	public int addPoiLayer(PoiSearchResultLayer.PoiClickedListener poiClickedListener) {
		// The layer's hashCode is its id for every later per-layer call.
		PoiSearchResultLayer popSearchLayer = new PoiSearchResultLayer(
				mapManager.getMapRenderer());
		popSearchLayer.addPoiClickListener(poiClickedListener);
		this.poiLayers.put(popSearchLayer.hashCode(), popSearchLayer);
		return popSearchLayer.hashCode();
	}

	/**
	 * 移除一个PoiSearchResultLayer图层
	 */
	public boolean removePoiLayer(int layerId) {
		boolean isOk = false;
		// Returns false for an unknown id; otherwise the layer is removed and released.
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers
					.remove(layerId);
			popSearchLayer.release();
			isOk = true;
		}
		return isOk;
	}

	public void selectPoiItem(int layerId, PoiItem poiItem) {
		// Resets all other selections even when layerId is unknown and nothing gets selected.
		reset();
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers.get(layerId);
			popSearchLayer.setSelectedPoiItem(poiItem);
		}

	}

	public void setPoiItems2(int layerId, ArrayList<PoiItem> poiItems) {
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers.get(layerId);
			popSearchLayer.setPoiItems(poiItems);
		}
	}

	public void clearPoiLayer(int layerId) {
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers.get(layerId);
			popSearchLayer.clearAllPois();
		}
	}

	public void unselectPoiItem2(int layerId) {
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers.get(layerId);
			popSearchLayer.unselectPoiItem();
		}
	}

	public void removePoiItem2(int layerId, PoiItem poiItem) {
		if (this.poiLayers.containsKey(layerId)) {
			PoiSearchResultLayer popSearchLayer = this.poiLayers.get(layerId);
			popSearchLayer.removePoiItem(poiItem);
		}
	}

	/**
	 * 展示只有一个Poi的数据
	 */
	public void showSinglePoi(PoiItem poiItem) {
		// Reuses the shared poiResultLayer with a one-item list after reset clears earlier
		// selections; a null item does nothing.
		if (poiItem != null) {
			reset();
			ArrayList<PoiItem> singlePoiList = new ArrayList<PoiItem>();
			singlePoiList.add(poiItem);
			poiResultLayer.setPoiItems(singlePoiList);
			poiResultLayer.setSinglePoiItem(poiItem, false);
		}
	}

	public void clearSinglePoi() {
		poiResultLayer.clearAllPois();
	}

	public void selectFavorite(Poi poi) {
		// Only items the converter turns into NcPoiFavoriteItem are selected; anything else is
		// ignored.
		PoiItem poiItem = PoiItemConverter.PoiItemConverterInstanceHolder
				.getInstance().convert(poi);
		if (poiItem != null && poiItem instanceof NcPoiFavoriteItem) {
			favoritePoiLayer.selectItem((NcPoiFavoriteItem) poiItem);
		}
	}

	public void unselectFavorites() {
		favoritePoiLayer.unselectAll();
	}

	public void addFavoriteListener(FavoritePoiLayer.Listener listener) {
		favoritePoiLayer.addListener(listener);
	}

	public void setHomeFavorite(Poi poi) {
		// A null poi clears the home item; otherwise a new favorite item with alias 家 is built and
		// also stored back on the poi.
		if (poi == null) {
			favoritePoiLayer.setHomeItem(null);
		} else {
			NcPoiFavoriteItem poiFavoriteItem = new NcPoiFavoriteItem(
					poi.getName(), poi.getPoint(), poi.getNaviPoint(),
					poi.getAddress());
			poiFavoriteItem.setAlias("家");
			poi.setPoiItem(poiFavoriteItem);
			favoritePoiLayer.setHomeItem(poiFavoriteItem);
		}
	}

	public void setCompanyFavorite(Poi poi) {
		// Same steps as setHomeFavorite, with the alias 公司.
		if (poi == null) {
			favoritePoiLayer.setCompanyItem(null);
		} else {
			NcPoiFavoriteItem poiFavoriteItem = new NcPoiFavoriteItem(
					poi.getName(), poi.getPoint(), poi.getNaviPoint(),
					poi.getAddress());
			poiFavoriteItem.setAlias("公司");
			poi.setPoiItem(poiFavoriteItem);
			favoritePoiLayer.setCompanyItem(poiFavoriteItem);
		}
	}

	public void syncFavorites(List<Poi> pois) {
		// Rebuilds favoriteItems from scratch and skips null entries; a null list passes null to
		// the layer while favoriteItems stays empty.
		favoriteItems.clear();
		if (pois == null) {
			favoritePoiLayer.syncItems(null);
		} else {
			for (Poi poi : pois) {
				if (poi == null) {
					continue;
				}
				NcPoiFavoriteItem poiFavoriteItem = new NcPoiFavoriteItem(
						poi.getName(), poi.getPoint(), poi.getNaviPoint(),
						poi.getAddress());
				poi.setPoiItem(poiFavoriteItem);
				favoriteItems.add(poiFavoriteItem);
			}
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	public void addFavorite(Poi poi) {
		// Appends without a duplicate check, then resyncs the whole list.
		if (poi != null) {
			NcPoiFavoriteItem poiFavoriteItem = new NcPoiFavoriteItem(
					poi.getName(), poi.getPoint(), poi.getNaviPoint(),
					poi.getAddress());
			favoriteItems.add(poiFavoriteItem);
			poi.setPoiItem(poiFavoriteItem);
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	public void removeFavorite(Poi poi) {
		if (poi != null) {
			Iterator<NcPoiFavoriteItem> iterator = favoriteItems.iterator();
			while (iterator.hasNext()) {
				NcPoiFavoriteItem itemPoiFavoriteItem = iterator
						.next();
				// Matches on name, position and navigation point with equals, and removes every
				// match.
				if (itemPoiFavoriteItem.name.equals(poi.getName())
						&& itemPoiFavoriteItem.position.equals(poi.getPoint())
						&& itemPoiFavoriteItem.entryPoint.equals(poi
								.getNaviPoint())) {
					iterator.remove();
				}
			}
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	public int indexOfFavorite(PoiItem poiItem) {
		// Returns -1 when the item is absent.
		return favoriteItems.indexOf(poiItem);
	}

	public void showCenterItem(Point point) {
		// reset hides the center item, so the new point is set and shown only after it.
		reset();
		centerItem.setValue(point);
		centerItem.setHidden(false);
		centerItem.setShown(true);
	}

	public void hideCenterItem() {
		centerItem.setShown(false);
		centerItem.setHidden(true);
	}

	private static class OverlayManagerInstanceHolder {
		private static final OverlayManager INSTANCE = new OverlayManager();
	}
}
