/*
 * Holds one page of POI search results as a process-wide singleton, draws them on its own overlay
 * layer, and tracks which result has the focus. setPois fills the list, the handle map and the
 * overlay. fitWorldCenter, poiClick and setOutOfRangePoi then move the focus and call showMark and
 * showDetail to select a marker, recenter the map and open the annotation panel. A POI from
 * outside the page can be appended as the out-of-range POI; while it is set, getCurrentPoi returns
 * it, and setFocusIndex removes it again. Fitting the map to all POIs is deferred: adjustMap4Area
 * computes the bounds and registers a one-shot listener that calls fit when the shifter's pass
 * time fires.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.PoiSelectionManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.android.viewer.ar.ArViewer;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ControllerAnnotation
public class SearchPoiController {

	/**
	 * Focused position within the current page, kept below PAGE_SIZE by setFocusIndex and reset to
	 * 0 by setPois when it falls outside the new list.
	 */
	private int focusIndex = 0;
	/**当前的结果*/
	private ArrayList<Poi> pois = new ArrayList<Poi>();
	/**
	 * Overlay items of the POIs that have a PoiItem, handed to the layer by initOverlay.
	 */
	private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * Maps a PoiItem handle to its Poi so overlay clicks and getPoiByHandle can find the Poi; the
	 * out-of-range POI is added and removed here as well.
	 */
	private Map<Long, Poi> poiMap = new HashMap<Long, Poi>();
	/**当前在第几页*/
	private int pageNumber = 1;
	/**关注点*/
	private Poi selectedPoi;
	/**范围外POI的序号，-1表示没有*/
	private int outOfRangePoiIndex = -1;
	/**
	 * When non-null, getCurrentPoi returns this instead of pois.get(focusIndex).
	 */
	private Poi outOfRangePoi;
	/**范围外POI的类型*/
	private int outOfRangeType;
	private String keyword;
	private static final int PAGE_SIZE = 10;
	private static final int MAX_ZOOM = 14;
	private static final int MIN_ZOOM = 12;
	/**所有POI的包围区域*/
	Rect pointBounds;
	/** 这个Listener专门为了实现pass时间的监听 用来触发fit的 */
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> passTimeListener;
	
	MapCameraController mapController = MapCameraController.getInstance();
	
	private AnnotationPanelController panelController = AnnotationPanelController.SingletonHolder.INSTANCE;
	
	/** POI风格 **/
	private String poiStyle;
	
	/**
	 * Layer id returned by addPoiLayer in the constructor; every overlay call here passes it to
	 * address this controller's layer.
	 */
	private int poiClickListenerId;
	
	public static final int MODE_FOCUS = 1;
	public static final int MODE_PAGE = 2;
	public static final int MODE_LIST = 3;
	public static final int MODE_MAP = 4;
	/**
	 * MODE_ALL has the same value as MODE_MAP (4), and MODE_DETAIL the same as MODE_ROUTE (6), so
	 * switch cases and operation checks cannot tell these pairs apart.
	 */
	public static final int MODE_ALL = 4;
	public static final int MODE_NAVI = 5;
	public static final int MODE_ROUTE = 6;
	public static final int MODE_DETAIL = 6;
	
	public enum Type {
		NONE, FOCUS, DETAIL
	}
	
	/**
	 * Runs once, through InstanceHolder, and registers the result layer; a click on a marker looks
	 * the Poi up by handle, selects it, recenters the map and opens its panel.
	 */
	private SearchPoiController() {
		poiClickListenerId = OverlayManager.getInstance().addPoiLayer(new PoiSearchResultLayer.PoiClickedListener() {
			
			@Override
			public void onPoiClicked(PoiItem poiItem) {
				Poi poi = poiMap.get(poiItem.getHandle());
				showMark(poi);
				showDetail(poi);
			}
		});
	}

	public static SearchPoiController getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * 清除。
	 */
	public void clearAll() {
		// keyword and outOfRangeType are left as they are.
		goClear();
		pois.clear();
		focusIndex = 0;
		pageNumber = 1;
		selectedPoi = null;
		outOfRangePoiIndex = -1;
		outOfRangePoi = null;
		poiStyle = null;
		pointBounds = null;
	}
	
	public void goClear() {
		OverlayManager.getInstance().clearPoiLayer(poiClickListenerId);
		// Dropping the reference makes a pending PassTimeListener ignore its event, because
		// handleShifterEvent acts only while it is still the current listener.
		passTimeListener = null;
	}
	
	/**
	 * Redraws the layer from poiItems, then reapplies state by outOfRangeType: type 2 marks the
	 * current POI only when isCurrentNotPortrait, type 3 also opens its panel, and type 1 calls
	 * fitWorldCenter(-1, 1, MODE_ROUTE). Type 1 equals MODE_FOCUS, so the -1 index passes the
	 * guard, the bounds fit is scheduled and the zoom is clamped.
	 */
	public void restore() {
		initOverlay();
		if (outOfRangeType == 2) {
			if (BackStackManager.getInstance().isCurrentNotPortrait()) {
				Poi poi = getCurrentPoi();
				if (poi != null)
					showMark(poi);
			}
		} else if (outOfRangeType == 3) {
			Poi poi = getCurrentPoi();
			if (poi != null) {
				showMark(poi);
				showDetail(poi);
			}
		} else if (outOfRangeType == 1){
			fitWorldCenter(-1, outOfRangeType, SearchPoiController.MODE_ROUTE);
		}
		
		// 标注面板正在显示时，把面板上的POI交给PoiSelectionManager
		if (panelController.isShowing())
			PoiSelectionManager.getInstance().selectPoi(panelController.getPoiInfo());
	}
	
	
	public void setPoiStyle(String poiStyle) {
		this.poiStyle = poiStyle;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	/**
	 * 让“别处”告知SearchPoiController需要变一下焦点。并置于某个焦点下。
	 * 
	 * @param index 序号
	 * @param type {@link #MODE_FOCUS}、{@link #MODE_PAGE}、{@link #MODE_LIST}、{@link #MODE_ALL}
	 * @param operation 操作，4时适应区域，6时限制缩放级别
	 */
	public void fitWorldCenter(int index, int type, int operation) {
		// Only MODE_FOCUS accepts -1, since that case never reads the index.
		if (index == -1 && type != MODE_FOCUS)
			return;
		if (pois == null || pois.size() <= 0)
			return;
		switch (type) {
		case MODE_FOCUS:
			if (operation != 4) {
				adjustMap4Area(false);
			}
			break;
		case MODE_PAGE:
			// MODE_PAGE moves the focus only when no panel is showing or the panel shows a
			// different POI.
			if (isPoiConflicting()) {
				setFocusIndex(index);
				showMark(getCurrentPoi());
			}
			break;
		case MODE_LIST:
			setFocusIndex(index);
			showMark(getCurrentPoi());
			showDetail(getCurrentPoi());
			break;
		case MODE_ALL:
			if (operation != 4)
				adjustMap4Area(true);
			break;
		default:
			break;
		}

		// Operation 4 skips the deferred adjustMap4Area in the FOCUS and ALL cases and fits at
		// once, using whatever pointBounds an earlier adjustMap4Area left.
		switch (operation) {
		case 4:
			fit(false);
			break;
		default:
			break;
		}
		
		// Clamps into [12, 14]: zoom 16 becomes 14, zoom 10.5 becomes 12, zoom 13 is kept.
		if (pois.size() == 1 || operation == MODE_ROUTE) {
			float zoom = mapController.getZoomLevel();
			if (zoom > MAX_ZOOM) {
				mapController.setZoomLevel(MAX_ZOOM);
			} else if (zoom < MIN_ZOOM) {
				mapController.setZoomLevel(MIN_ZOOM);
			}
		}
	}
	
	/**
	 * POIs without a PoiItem stay in the list but get no marker and no handle entry. Clearing
	 * pointBounds makes the next adjustMap4Area recompute it. Example: a focus of 7 with a new
	 * list of 5 resets the focus to 0.
	 */
	public void setPois(ArrayList<Poi> pois) {
		this.pois.clear();
		this.pois.addAll(pois);
		if (focusIndex >= this.pois.size())
			focusIndex = 0;
		pointBounds = null;
		poiItems.clear();
		poiMap.clear();
		if (pois.size() > 0) {
			for (Poi poi : pois) {
				if (poi.getPoiItem() != null) {
					poiItems.add(poi.getPoiItem());
					poiMap.put(poi.getPoiItem().getHandle(), poi);
				}
			}
			initOverlay();
		}
	}
	
	private void initOverlay() {
		OverlayManager.getInstance().clearPoiLayer(poiClickListenerId);
		OverlayManager.getInstance().setPoiItems2(poiClickListenerId, poiItems);
	}
	
	/**
	 * 得到全局关注点的序号
	 */
	public int getAbsoluteIndex() {
		// Example: focusIndex 3 on page 2 gives 3 + (2 - 1) * 10 = 13.
		return focusIndex + (pageNumber - 1) * PAGE_SIZE;
	}
	
	public int getFocusIndex() {
		return focusIndex;
	}
	
	/**
	 * 选中POI的标注，并把地图中心移到该POI。
	 */
	public void showMark(Poi poi) {
		// A POI without a PoiItem is neither selected nor centered on.
		PoiItem poiItem = poi.getPoiItem();
		if (poiItem != null) {
			OverlayManager.getInstance().reset();
			OverlayManager.getInstance().selectPoiItem(poiClickListenerId, poiItem);
			mapController.setWorldCenter(poi.getPoint());
		}
	}
	
	/**
	 * 获得当前正在操作的POI<BR>
	 * <BR>如果有范围外的POI，取该POI<BR>
	 * <BR>否则取关注点序号对应的POI<BR>
	 */
	public Poi getCurrentPoi() {
		// Relies on setFocusIndex and setPois keeping focusIndex below pois.size().
		if (pois != null && pois.size() > 0)
			return outOfRangePoi != null ? outOfRangePoi : pois.get(focusIndex);
		return null;
	}
	
	public void setFocusIndex(int focusIndex) {
		// The event is sent before the state changes, whenever the index differs or an
		// out-of-range POI is present, because removing that POI changes the current POI as well.
		if (pois != null && pois.size() > 0 && focusIndex < PAGE_SIZE) {
			if (this.focusIndex != focusIndex || outOfRangePoiIndex != -1)
				sendFocusChangeEvent();
			this.focusIndex = focusIndex;
			setFocusPoi(pois.get(focusIndex));
			removeOutPoi();
		}
	}
	
	/**
	 * 取消焦点。
	 * <BR>记下当前的POI到<CODE>selectedPoi</CODE>，并取消标注的选中状态。
	 */
	public void cancelFocus() {
		// Remembers the POI that was current, then deselects its marker only if it has one.
		if (outOfRangePoi != null)
			selectedPoi = outOfRangePoi;
		else
			selectedPoi = getCurrentPoi();
		if (selectedPoi != null && selectedPoi.getPoiItem() != null) {
			OverlayManager.getInstance().unselectPoiItem2(poiClickListenerId);
		}
	}
	
	/**
	 * 设置焦点Poi<BR>
	 * <BR>但是不会去触发<CODE>EVENT_FOCUS_CHANGE</CODE> 
	 * @param focusPoi
	 */
	public void setFocusPoi(Poi focusPoi) {
		if (focusPoi != null) {
			selectedPoi = focusPoi;
		}
	}
	
	/**
	 * 删除范围外的POI
	 */
	public void removeOutPoi() {
		if (outOfRangePoi != null) {
			removeOutOfRangePoi();
			outOfRangePoi = null;
			outOfRangePoiIndex = -1;
		}
	}
	
	/**
	 * 设置范围外的Poi
	 * @param outOfRangePoiIndex 序号，为-1时不处理
	 * @param outOfRangePoi 范围外的POI
	 * @param type 类型
	 */
	public void setOutOfRangePoi(int outOfRangePoiIndex, Poi outOfRangePoi, int type) {
		// A -1 index or a null POI is ignored, and outOfRangeType is left unchanged. When the
		// index repeats, nothing is re-added and only the panel is reopened. When it changes, the
		// previous POI is removed first, so at most one is appended. Example: poiClick on a child
		// at index 4 marks the POI, sends the event and, being type 3, opens its panel.
		if (outOfRangePoiIndex != -1 && outOfRangePoi != null) {
			outOfRangeType = type;
			boolean isUpdate = (this.outOfRangePoiIndex != outOfRangePoiIndex);
			if (isUpdate) {
				removeOutPoi();
				this.outOfRangePoiIndex = outOfRangePoiIndex;
				this.outOfRangePoi = outOfRangePoi;
				addOutOfRangePoi();
				// 范围外设置Poi时立即通知一次焦点改变
				sendFocusChangeEvent();
				showMark(outOfRangePoi);
			} else {
				showDetail(outOfRangePoi);
			}

			if (type == 3
					&& isUpdate)
				showDetail(outOfRangePoi);
		}
	}

	/**
	 * One-shot listener; orientation chooses between an immediate fit and a fit at the start of an
	 * animation. Because it acts only while it is still passTimeListener, a newer adjustMap4Area
	 * call or goClear supersedes it.
	 */
	private class PassTimeListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		
		private boolean orientation;
		
		public PassTimeListener(boolean orientation) {
			this.orientation = orientation;
		}

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			handleShifterEvent(eventInfo);
		}

		public void handleShifterEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			if (passTimeListener != null && passTimeListener == this) {
				fit(orientation);
				passTimeListener = null;
			}
		}
	}
	
	/**
	 * 适应地图<BR>
	 * <BR>算出所有POI的区域，等待pass时间后触发fit。
	 */
	private void adjustMap4Area(boolean isOrientation) {
		// While the panel is showing, neither bounds nor a listener are set up.
		if (panelController.isShowing())
			return;

		// 算出适应地图的区域
		if (pointBounds == null) {
			for (Poi poi : pois) {
				Point point = poi.getPoint();
				if (pointBounds == null) {
					pointBounds = new Rect(point.x, point.y, point.x, point.y);
				} else {
					pointBounds.union(point.x, point.y);
				}
			}
		}
		passTimeListener = new PassTimeListener(isOrientation);
		ViewAlignmentShifter.getInstance().addListenerToPassTime(passTimeListener);
	}
	
	/**
	 * 把POI区域适应到视图区域，不是立即执行时在动画开始时执行
	 */
	private void fit(final boolean isOrientation) {
		// A null view rect does nothing. With isOrientation the elevation is set and the fit
		// happens at once; otherwise both wait for the START event of the next map animation.
		final Rect rect = getViewRect();
		final boolean isRegion = BackStackManager.getInstance().isCurrentNotPortrait();
		if (rect != null) {
			ViewportUtil.adjustRect(rect, isRegion);
			if (isOrientation) {
				mapController.setElevation(90);
				mapController.fitWorldAreaToRect(pointBounds, rect);
			} else {
				mapController.startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
					
					@Override
					public void onEvent(final MapAnimationEventInfo eventInfo) {
						switch(eventInfo.getEvent()) {
						case START:
							mapController.setElevation(90);
							mapController.fitWorldAreaToRect(pointBounds, rect);
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	/**
	 * 设置关键字。
	 * @param keyword
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private Rect getViewRect() {
		return ArViewer.ArViewerHolder.ArViewerRect.getRect();
	}
	
	private boolean isPoiConflicting() {
		/* 
		 * 如果当前没有panel,或者当前panel上的POI和舞台上关注点POI不是同一个，则判断以后冲突
		 */
		return (!panelController.isShowing() || Poi.uniquenessConflict(panelController.getPoiInfo(), getCurrentPoi()));
	}
	
	/**
	 * 以该POI为终点，并记入搜索建议<BR>
	 */
	public void normalClick(Poi poi) {
		RouteNavigator.getInstance().goToEndPoint(poi);
		SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), poi);
	}
	
	/**
	 * 显示标注面板<BR>
	 */
	private void showDetail(Poi poi) {
		// Without a purpose, a POI with an empty simple name gets panel state 2 and any other gets
		// 1; with a purpose the state is always 1. The panel receives the result of Poi.clonePOI.
		SpecifyPoiPurpose purpose = getCurrentPurpose();
		if (purpose == null)
			poi.setPanelState(StringUtil.isEmpty(poi.getSimpleName()) ? 2 : 1);
		else
			poi.setPanelState(1);
		poi.setSearchKeyword(getKeyword());
		panelController.setPoiMarkType(4);
		panelController.setPoiObject(Poi.clonePOI(poi));
	}
	
	/** 某个poi被点击<BR>
	 * <BR>有指定用途时直接带着结果返回，否则设置焦点或适应地图
	 */
	public void poiClick(int index, Poi poi, boolean isChild) {
		// With a purpose, the POI goes straight back to the caller page. Otherwise the index is
		// reduced to a page position, so 13 becomes 3. A child becomes an out-of-range POI of type
		// 3. Any other POI uses MODE_PAGE when not portrait and the index differs from the focus,
		// and MODE_LIST otherwise; passing MODE_ROUTE clamps the zoom.
		SpecifyPoiPurpose purpose = getCurrentPurpose();
		if (purpose != null) {
			routePlanClick(poi, purpose);
		} else {
			boolean noPort = BackStackManager.getInstance().isCurrentNotPortrait();
			index = index % PAGE_SIZE;
			if (isChild) {
				setFocusIndex(index);
				setOutOfRangePoi(index, poi, 3);
			} else {
				fitWorldCenter(index, (noPort && index != focusIndex) 
						? SearchPoiController.MODE_PAGE : SearchPoiController.MODE_LIST, SearchPoiController.MODE_ROUTE);
			}
		}
	}
	
	
	/**
	 * 终点点击<BR>
	 */
	public void terminalClick() {
		SpecifyPoiPurpose purpose = getCurrentPurpose();
		// A NAVI purpose is handled like no purpose: navigate to the POI and record it as a
		// suggestion.
		if (purpose == null || purpose == SpecifyPoiPurpose.NAVI)
			normalClick(getCurrentPoi());
		else
			routePlanClick(getCurrentPoi(), purpose);
	}
	
	private void routePlanClick(Poi poi, SpecifyPoiPurpose purpose) {
		// Casts the current page data to SearchPageData and sets the result before
		// PageManager.back; the analytics label then depends on which page is current after going
		// back.
		PageData pageData = BackStackManager.getInstance().getCurrent().getPageData();
		((SearchPageData)pageData).setPoiReturn(poi);
		((SearchPageData)pageData).setSpecifyPoiPurpose(purpose);
		BackStackManager.getInstance().getCurrent().setResult(Activity.RESULT_OK, pageData);
		PageManager.back();
		if (BackStackManager.getInstance().getCurrent() instanceof SearchResultPage) {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_" + purpose.getSearchResultButtonName());
		} else {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索结果地图页_" + purpose.getSearchResultButtonName());
		}
	}
	
	public Poi getPoiByHandle(long handle) {
		return poiMap.get(handle);
	}
	
	/**
	 * Only a SearchResultPage carries a purpose; on any other page this returns null.
	 */
	private SpecifyPoiPurpose getCurrentPurpose() {
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		if (currentPage instanceof SearchResultPage)
			return ((SearchPageData)currentPage.getPageData()).getSpecifyPoiPurpose();
		return null;
	}

	private void sendFocusChangeEvent() {
		EventManager.getInstance().sendToCycle(R.id.event_search_poi_focus_change);
	}
	
	/**
	 * "0" returns the starLevelText passed in, "1" to "5" replace it with a label, and any other
	 * or empty value gives "". Example: "3" gives 三星级.
	 */
	public String getStarLevelText(String starLevel, String starLevelText) {
		if (!TextUtils.isEmpty(starLevel)) {
			switch (starLevel) {
			case "0":
				break;
			case "1":
				starLevelText = "一星级";
				break;
			case "2":
				starLevelText = "二星级";
				break;
			case "3":
				starLevelText = "三星级";
				break;
			case "4":
				starLevelText = "四星级";
				break;
			case "5":
				starLevelText = "五星级";
				break;
			default:
				starLevelText = "";
				break;
			}
		} else {
			starLevelText = "";
		}
		return starLevelText;
	}
	
	private void addOutOfRangePoi() {
		// Appended at the end of pois, so its list position is not outOfRangePoiIndex; it goes
		// into pois and poiMap but not into poiItems.
		pois.add(outOfRangePoi);
		if (outOfRangePoi.getPoiItem() != null)
			poiMap.put(outOfRangePoi.getPoiItem().getHandle(), outOfRangePoi);
	}
	
	private void removeOutOfRangePoi() {
		PoiItem poiItem = outOfRangePoi.getPoiItem();
		// Removes the first element equal to the POI.
		pois.remove(outOfRangePoi);
		if (poiItem != null) {
			poiMap.remove(poiItem.getHandle());
			OverlayManager.getInstance().removePoiItem2(poiClickListenerId, poiItem);
		}
	}

	/*================================================= 类型声明 =================================================*/

	public static class InstanceHolder {
		/**
		 * Created when InstanceHolder is first initialized, on the first getInstance call.
		 */
		public static SearchPoiController instance = new SearchPoiController();
	}
	
	public enum METHOD {
		FIT,
		MOVE,
		NONE
	}

	public int getPoiClickListenerId() {
		return poiClickListenerId;
	}
}
