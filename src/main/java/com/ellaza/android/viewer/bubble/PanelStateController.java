/*
 * A process-wide singleton that decides the bubble panel's state and geometry for the current
 * page. It holds a volatile panel state, which starts at UNSET, and a content height cached per
 * screen orientation. Most checks read the current page from BackStackManager and test its type.
 * getPanelHeight maps a state to a pixel height, reading the main activity's content height when
 * first needed, and moveCenterToPoi recentres the map camera on a POI.
 */
package com.ellaza.android.viewer.bubble;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.display.DisplayUtil;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.navipreview.R;

/**
 * 判断面板的状态
 */
public class PanelStateController {

	/**
	 * STATE_HIDDEN and UNSET are both -1, so a reset panel state reads as hidden.
	 */
	public static final int STATE_HIDDEN = -1;
	/** 面板处于收缩状态 */
	public static final int STATE_COLLAPSED = 1;
	/** 面板处于锚定状态 */
	public static final int STATE_ANCHORED = 2;
	/** 面板处于标题状态 */
	public static final int STATE_TITLE = 3;
	public static final int MAX_PANEL_VALUE=100;
	private static final int UNSET = -1;
	/** 收缩状态高度*/
	private static final int collapsedHeight=LayoutUtils.getPxByDimens(R.dimen.bubble_panel_collapsed_height);
	public static final int goHereIconRightMargin=LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_right_margin);
	/**锚定状态下顶部距离*/
	private static final int anchorTop=LayoutUtils.getPxByDimens(R.dimen.bubble_panel_anchor_top);
	/**标题状态下的高度*/
	private static final int titleHeight=LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);
	
	public static final int PANEL_STATE_COUNT = 5;
	
	/**
	 * Starts as UNSET together with contentOrientation, so the first height request always
	 * measures.
	 */
	private int contentHeight = UNSET;
	
	private int contentOrientation = UNSET;
	
	/**
	 * Class initialization creates INSTANCE once, on the first getInstance call.
	 */
	private static final class InstanceHolder {
		private static final PanelStateController INSTANCE = new PanelStateController();
	}
	
	/**
	 * volatile, so a state written on one thread is seen by readers on other threads.
	 */
	private volatile int panelState;
	
	{
		panelState = UNSET;
	}
	
	public static PanelStateController getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public int getPanelState() {
		return panelState;
	}
	
	public void resetPanelState() {
		panelState = UNSET;
	}
	
	public void setPanelState(int panelState) {
		this.panelState = panelState;
	}
	
	
	/**
	 * 将地图中心移到poi点
	 */
	public void moveCenterToPoi(final Poi poi, boolean animation) {
		// A null POI is logged and ignored, and a POI tagged LOCATION is skipped. With animation
		// the centre moves when the camera animation reports START; otherwise it moves at once.
		if (poi == null) {
			if (Log.isLoggable(LogTag.BUBBLE, 4)) {
				Log.w(LogTag.BUBBLE, "You want to move center to this poi,but this poi is null!!!");
			}
			return;
		} else if (poi.getPOITags().contains(POIType.LOCATION)) {
			if (Log.isLoggable(LogTag.BUBBLE, 3)) {
				Log.i(LogTag.BUBBLE, "current is my loc, we dont need move center, my loc is in center already");
			}
			return;
		} else if (animation) {
			final MapCameraController cameraController =MapCameraController.getInstance();
			MapCameraController.getInstance().startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
				@Override
				public void onEvent(MapAnimationEventInfo eventInfo) {
					switch (eventInfo.getEvent()) {
					case START:
						cameraController.setWorldCenter(poi.getPoint());
						break;
					default:
						break;
					}
				}
			});
		} else {
			MapCameraController.getInstance().setWorldCenter(poi.getPoint());
		}
	}
	/**
	 * 当前页面是否不是MapPoiPage
	 * @return
	 */
	public boolean isNotMapPoiPage() {
		return !(BackStackManager.getInstance().getCurrent() instanceof MapPoiPage);
	}
	/**
	 * 当前poi是否不是我的位置
	 * @return
	 */
	public boolean isNotMyLocationPoi() {
		return !AnnotationPanelController.SingletonHolder.INSTANCE.getPoiInfo().getPOITags().contains(POIType.LOCATION);
	}
	/**
	 * 判断是否不是搜索结果页
	 * @return
	 */
	public boolean isNotSearchResultPage() {
		return !(BackStackManager.getInstance().getCurrent() instanceof SearchResultPage);
	}
	/**
	 * 判断当前页面是否是poi
	 * @return
	 */
	public boolean isMapPoiPage() {
		return BackStackManager.getInstance().getCurrent() instanceof MapPoiPage;
	}
	
	public boolean isNotPoiOrSuggestPage() {
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		return !(currentPage instanceof MapPoiPage||currentPage instanceof MapSuggestPoiPage);
	}
	/**
	 * 根据面板mode得到面板高度
	 * @param mode
	 * @return
	 */
	public int getPanelHeight(int mode) {
		// Collapsed gives collapsedHeight, less goHereIconRightMargin on pages that are not
		// expandable. Anchored and title give the content height minus anchorTop or titleHeight: a
		// content height of 1800 and an anchorTop of 600 give 1200. State 4 gives -1, and any
		// other value, including STATE_HIDDEN, gives 0.
		int value=0;
		switch (mode) {
		case STATE_COLLAPSED:
			value=collapsedHeight;
			if(!PanelStateController.getInstance().isPanelExpandable()) {
				value-= goHereIconRightMargin;
			}
			break;
		case STATE_ANCHORED:
			// Content height is read on first need, when the main activity is expected to exist,
			// and is reused while the orientation stays the same.
			initContentHeight();
			value=contentHeight-anchorTop;
			break;
		case STATE_TITLE:
			initContentHeight();
			value=contentHeight-titleHeight;
			break;
		case 4:
			value=-1;
			break;
		default:
			break;
		}
		// With logging enabled the content height is read even for collapsed mode, so the main
		// activity must exist for every mode.
		if(Log.isLoggable(LogTag.BUBBLE, 3)) {
			initContentHeight();
			Log.i(LogTag.BUBBLE, "\r\n\t current panel height is:%s\r\n\tdisplay content height:%s;\r\n\tanchor top:%s;\r\n\ttitle height:%s;\r\n\tpanel state:%s", value,contentHeight,anchorTop,titleHeight,mode);
		}
		return value;
	}
	
	private void initContentHeight() {
		// Computed once per orientation and recomputed when the orientation changes.
		int orientation = GlobalUtil.getMainActivity().getResources().getConfiguration().orientation;
		if (contentHeight == UNSET || orientation != contentOrientation) {
			contentHeight = DisplayUtil.getContentHeight(GlobalUtil.getMainActivity());
			contentOrientation = orientation;
		}
	}
	
	public String getSearchTitle(Poi poi, boolean isNavi){
		// A null POI gives the default search label. A non-empty keyword is returned as is, and an
		// empty keyword gives the default label, or an empty string when isNavi is true.
		String title = "";
		if (poi == null) {
			title = "搜索";
		} else {
			title = poi.getSearchKeyword();
			if (StringUtil.isEmpty(title)) {
				title = "搜索";
				if (isNavi) {
					title = "";
				}
			}
		}
		return title;
	}
	
	/**
	 * 判断该页面是否显示气泡
	 * @param page
	 * @return
	 */
	public boolean shouldShowBubble(BasePage page) {
		// The page data of a search result page is cast to SearchPageData. Its RETURN list mode
		// hides the bubble, as do the navigation, route, segment and POI pages.
		if(page==null) {
			return false;
		} else if (page instanceof SearchResultPage &&
				((SearchPageData) page.getPageData()).getResultListMode() == MenuMode.RETURN)  {
				return false;
		} else if(page instanceof NaviCenterPage||page instanceof RouteBrowsePage||page instanceof RouteSegmentBrowsePage||page instanceof MapPoiPage) {
			return false;
		}
		return true;
	}

	/**
	 * 根据页面类型确定此时面板采用哪种mode
	 * @return
	 */
	public int getPanelModeForPage() {
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		// Defaults to collapsed; only a search result page without a specified purpose opens
		// anchored.
		int mode=PanelStateController.STATE_COLLAPSED;
		if(currentPage instanceof SearchResultPage&&!isSpecifiedPurposePage(currentPage)) {
			mode=PanelStateController.STATE_ANCHORED;
		}
		return mode;
	}
	
	/**
	 * 判断该页面是否可以拖拽面板进行展开收缩
	 * @return
	 */
	public boolean isPanelExpandable() {
		// A null current page fails every instanceof test and so counts as not expandable.
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		if (currentPage instanceof IndexPage ||
			currentPage instanceof MapPoiPage ||
			currentPage instanceof MapSuggestPoiPage) {
			return true;
		} else if (currentPage instanceof SearchResultPage) {
			if (isSpecifiedPurposePage(currentPage)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断当前页面是否指定用途
	 * @param basePage
	 * @return
	 */
	public boolean isSpecifiedPurposePage(BasePage basePage){
		boolean isSpecifiedPurposePage = false;
		// Only the listed purposes mark a page; a null purpose, any other purpose, or a page that
		// is not a search result page gives false.
		if (basePage instanceof SearchResultPage) {
			SearchPageData data = ((SearchResultPage) basePage).getPageData();
			SpecifyPoiPurpose purpose = data.getSpecifyPoiPurpose();
			if(purpose != null){
				switch (purpose) {
					case HOME:
					case COMPANY:
					case ORIGIN:
					case TERMINAL:
					case VIA1:
					case VIA2:
					case VIA3:
					case NAVI:
						isSpecifiedPurposePage = true;
						break;
					default:
						break;
				}
			}
		}
		return isSpecifiedPurposePage;
	}
	
	/**
	 * 气泡区域根据页面的限定进行可见判断。
	 * 指定用途的搜索结果页、路线浏览页、导航页和段浏览页不可见。
	 * @return
	 */
	public boolean isBubbleVisibleOnPage() {
		// Unlike shouldShowBubble, this does not exclude MapPoiPage or the RETURN list mode, and a
		// null current page counts as visible.
		BasePage currentPage =  BackStackManager.getInstance().getCurrent();
		if (currentPage instanceof SearchResultPage && isSpecifiedPurposePage(currentPage)) {// 指定用途的
			return false;
		} else if (currentPage instanceof RouteBrowsePage){	// 进入路线浏览
			return false;
		} else if (currentPage instanceof NaviCenterPage){	// 开启导航
			return false;
		} else if (currentPage instanceof RouteSegmentBrowsePage){	// 进入段浏览
			return false;
		}
		return true;
	}

	/**
	 * 当前页面是否不是首页、路线浏览页或导航页。
	 * @return
	 */
	public  boolean isPanelLimitedPage() {
		// A null current page counts as limited.
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		if (currentPage instanceof IndexPage ||
			currentPage instanceof RouteBrowsePage||
			currentPage instanceof NaviCenterPage) {
			return false;
		}
		return true;
	}


}
