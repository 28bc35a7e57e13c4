/*
 * Runs the search screen. The screen has a title bar holding a search box and a city selector, a
 * suggestion list that replaces the history list while text is entered, a portrait category grid,
 * an ad banner, and, in pick mode, a bottom guide with three location sources. appear() reads the
 * page lifecycle flags to decide what to build, rebind or refresh. Its first run calls
 * initViews(), and later steps depend on the context, resources and needReturn that call sets.
 * Every keyword search goes through searchKeyword(), which builds a SearchInfoBean from page data,
 * searchCity and mapCenter, cancels the previous request and keeps the new one for onDetached().
 * History rows are loaded on a worker thread, posted back into historyPois and drawn by
 * PoiListAdapter. needReturn decides whether a tap opens a POI or hands a result back to the
 * calling page.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.GlobalState;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapView2;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.SearchStatistics;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.favorite.FavoritePageData;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryDispatcher;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.ClickThrottle;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ad.AdBannerViewer;
import com.ellaza.android.viewer.title.TitleViewDecorator;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer2;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.PointD;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索界面的viewer
 */
@ViewerSetting(layoutIds = { R.layout.lay_search_center, R.layout.lay_land_search_center })
public class SearchCenterViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {
	// Created on first use by injectView() or injectViewToSubViewer(), and then shared by both.
	private InjectViewListener viewInjector;
	// Created on the first getAnnotation() call and reused for every later call.
	private AnnotationProvider annotationProvider;

	// preSubUse() binds searchTitle to this title bar. setupTitle() fills its right area and
	// onCityChanged() its left area.
	@FieldRange(min = R.id.page_title)
	TitleViewer titleViewer;
	/**
	 * 头部搜索框组件
	 */
	@FieldRange
	TitleViewer2 searchTitle;
	/**
	 * 历史记录列表
	 */
	@FieldValue(value = R.id.v_search_history)
	ListView historyList;
	// Shown when loadHistory() finds no entries and hidden when it finds some.
	@FieldValue(value = R.id.v_search_history_hint)
	ConstraintLayout historyHintLayout;
	// Its visibility is always the opposite of historyParent, because showSuggest() sets both
	// together. onBackPressed() checks it to decide whether to consume the back key.
	@FieldRange(min = R.id.v_sugget)
	SuggestViewer suggestList;
	// Made visible only by showBottomGuide() in pick mode and hidden again by hideBottomGuide().
	@FieldRange(min = R.id.view_select_poi)
	BottomGuideViewer bottomGuide;
	// Used only in landscape: shown together with the guide and hidden by hideBottomGuide().
	@FieldValue(value = R.id.view_select_poi_divider_land)
	View landDivider;
	/**
	 * 搜索周边的九宫格
	 */
	@FieldRange(min = R.id.view_nearby_grad)
	NearbyGradViewer nearbyGrad;
	// Hidden while suggestions are visible, so the history block and the suggestion list never
	// show at the same time.
	@FieldValue(value = R.id.history_parent)
	LinearLayout historyParent;
	// Container for the ad banner's content view. showAdBanner() and setBannerHeight() add that
	// view here.
	@FieldValue(value = R.id.search_banner_layout)
	RelativeLayout bannerLayout;
	// Set up only for portrait home search, through showAdBanner().
	@FieldRange
	AdBannerViewer adBanner;

	// Assigned in initData(). The footer and arrow drawables read it, so they must not be built
	// before appear() has done its first init.
	private Resources resources;

	/**
	 * 是否为选点模式，选点后需要返回
	 */
	private boolean needReturn;
	// Prompt text for the current pick purpose, set in appear() and passed to the favorites page.
	// It stays null outside pick mode or when no purpose matches.
	private String pickHint;
	private final int stateCode = 2;
	private final int modeCode = 4;
	private final int flagCode = 4;
	// Set from the trimmed text in searchText(), and from the untrimmed keyword in
	// searchKeyword(), which sends this value as the keywords.
	private String keyWord;
	// Full city name, not truncated. While it is null, searchKeyword() sends a fixed city and no
	// search point.
	private String searchCity;
	// Created once in initData() and reused by openNearbySearch(), which overwrites its point on
	// every call.
	private Poi centerPoi;
	private Context context;

	// Reset on every text change. onSearchClicked() turns it into elapsed milliseconds and sets it
	// back to 0, so 0 means no timing is pending.
	private long searchStartTime;
	// Rate-limits the title's search button through canClick().
	private ClickThrottle pageHelper = new ClickThrottle();
	// Request from the latest searchKeyword() call, kept so cancelSearch() can clear it.
	private NormalQueryRequest searchRequest;
	/** 广告布局参数 */
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	/** 搜索页面广告高度,单位：dp */
	private static final int BANNER_HEIGHT = 57;
	// The last entry opens the nearby page instead of running a keyword search, because the grid
	// listener compares the index with length - 1.
	private String[] categoryNames = { "美食", "景点", "酒店", "银行", "加油站", "停车场", "公交站", "查周边" };
	// showBottomGuide() pairs index i of this array with locationIcons[i], locationIconsLand[i]
	// and bottomGuideActions[i]. All four arrays must keep the same length and order.
	private String[] locationMenuNames = { "我的位置", "收藏选点", "地图选点" };
	private int[] locationIcons = new int[] { R.drawable.icon_search_my_position, R.drawable.icon_search_favorite,
			R.drawable.icon_search_map };
	private int[] locationIconsLand = new int[] { R.drawable.icon_search_my_position_land,
			R.drawable.icon_search_favorite_land, R.drawable.icon_search_map_land };
	// Backing list shared with historyAdapter. loadHistory() clears and refills it on the main
	// thread only.
	private ArrayList<Poi> historyPois = new ArrayList<Poi>();
	// Built on the first viewer init, in the same order as categoryNames.
	private Integer[] categoryIcons;
	private static final int LIST_ITEM_HEIGHT = 50;
	private PoiListAdapter historyAdapter = new PoiListAdapter(historyPois);
	// Footer that exists only for the duration of setAdapter() in bindHistoryList().
	private View footerPlaceholder;
	// Each field holds the last clear-history footer built for its orientation, so loadHistory()
	// can remove it before deciding whether to add a new one.
	private View landFooter;
	private View portraitFooter;
	// appear() creates each arrow once per orientation. All rows of that orientation share one
	// instance, so its clickRect holds the bounds from the most recent draw.
	private HistoryRightDrawable landHistoryArrow;
	private HistoryRightDrawable portraitHistoryArrow;
	private GotoDrawable portraitGotoArrow;
	private GotoDrawable landGotoArrow;

	// Does nothing; all setup waits until the first appear().
	public SearchCenterViewer() {
	}

	/**
	 * 更新当前搜索城市
	 * 
	 * @param city
	 *            城市
	 */
	public void onCityChanged(PoiCity city) {
		// Every debug log in this class is guarded by an isLoggable check at level 2, so the
		// strings are built only when logging is on.
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 城市更新为:" + (city == null ? "null" : city.getName()));
		}
		// A null city leaves both the title and searchCity unchanged.
		if (city != null) {
			String cityName = CityManager.formatCityName(city.getName());
			// The title shows at most the first 4 characters of the formatted name. A 6-character
			// name, for example, is cut to its first 4 before " ▾" is appended.
			if (cityName.length() > 4) {
				cityName = cityName.substring(0, 4);
			}

			// The query uses the full, unformatted name, not the shortened title text.
			searchCity = city.getName();
			titleViewer.setAreaText(cityName + " ▾", TitleViewer.TitleArea.LEFT); // tapped, it opens SelectCityPage

			if (Log.isLoggable(LogTag.QUERY, 2)) {
				StringBuilder dbgStr = new StringBuilder("-->>");
				dbgStr.append("cityObj: ").append(city);
				dbgStr.append("searchCity: ").append(searchCity);
				dbgStr.append("cityName: ").append(cityName);
				Log.d(LogTag.QUERY, dbgStr.toString());
			}
		}
	}

	private void initData() {
		// Called only from initViews(). The fields set here must exist before any other step of
		// appear() runs.
		context = getContext();
		centerPoi = new Poi();
		resources = context.getResources();

		suggestList.setSuggestService(SearchController.SingletonHolder.INSTANCE);

		// Read once at init, so a later change to the page data does not switch modes.
		needReturn = getSearchPageData().isNeedReturn();
	}

	/**
	 * 显示搜索周边的九宫格
	 */
	private void showCategoryGrad() {
		// Icons are built only on the first viewer init. The grid items are set once per
		// orientation, and only in portrait.
		if (isInitViewer()) {
			categoryIcons = new Integer[] { R.drawable.ico_search_cater, R.drawable.ico_search_btns_rest,
					R.drawable.ico_search_play, R.drawable.ico_search_bank, R.drawable.ico_search_gas,
					R.drawable.ico_search_park, R.drawable.ico_search_bus, R.drawable.ico_search_nearby, };
		}

		if (isInitOrientation()) {
			if (!isNotPortrait()) {// 竖屏才初始化显示
				nearbyGrad.setItems(Arrays.asList(categoryNames), null);
			}
		}
		// In portrait this hides the grid's lines; its cells stay. The styling block below then
		// shows the content view again.
		hideBottomGuide();

		// The styling below is applied between setBatchMode(true, true) and setBatchMode(false,
		// false), and only in portrait.
		if (!isNotPortrait()) {
			nearbyGrad.setBatchMode(true, true);
			nearbyGrad.setBackgroundColorRes(R.color.BC1);
			nearbyGrad.setTextSizePx(LayoutUtils.getPxByDimens(R.dimen.F2));
			nearbyGrad.setTextColor(LayoutUtils.getColorById(R.color.FC29));
			nearbyGrad.setDividerColor(LayoutUtils.getColorById(R.color.dialog_divided_line_color_center_v));
			nearbyGrad.setDividerEnabled(true);
			nearbyGrad.setOnItemClickListener(new GradViewer.OnItemClickListener() {
				@Override
				public void onItemClick(int index, String title) {
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, "-->>index: " + index);
					}
					// With 8 names, index 7 opens the nearby page. Indexes 0 to 6 search their
					// name with isSuggestIn false, which makes searchKeyword() send visitor source
					// "1030".
					if (index == categoryNames.length - 1) {
						UMengAnalysis.sendEvent("search", "搜索界面_查周边");
						openNearbySearch();
					} else {
						UMengAnalysis.sendEvent("search", "搜索界面_" + categoryNames[index]);
						searchKeyword(categoryNames[index], false);
					}
				}
			});
			nearbyGrad.getContentView().setVisibility(View.VISIBLE);
			nearbyGrad.setBatchMode(false, false);
		}
	}

	/**
	 * 底部三个选点按钮的点击事件
	 */
	private BottomGuideViewer.OnGuideClickListener[] bottomGuideActions = new BottomGuideViewer.OnGuideClickListener[] {
			new BottomGuideViewer.OnGuideClickListener() {
				// The listener order here must match locationMenuNames and the icon arrays,
				// because showBottomGuide() pairs them by index.
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_我的位置");
					pickMyLocation();
				}
			}, new BottomGuideViewer.OnGuideClickListener() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_收藏选点");
					openFavorites();
				}
			}, new BottomGuideViewer.OnGuideClickListener() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_地图选点");
					pickFromMap();
				}
			} };

	private void showBottomGuide() {
		Resources resources = GlobalUtil.getResources();
		// Portrait uses 16sp text in FC29 with portrait icons. Landscape switches to 17sp white
		// text, landscape icons and a per-item background selector.
		int textSize = LayoutUtils.sp2px(16f);
		int textColor = resources.getColor(R.color.FC29);
		int[] imageids = locationIcons;

		if (isNotPortrait()) {
			textSize = LayoutUtils.sp2px(17f);
			textColor = resources.getColor(R.color.white);
			imageids = locationIconsLand;
		}

		// Loops over locationMenuNames.length and indexes every parallel array with the same i.
		for (int i = 0; i < locationMenuNames.length; i++) {
			BottomGuideViewer.GuideItem item = new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal,
					imageids[i], locationMenuNames[i], bottomGuideActions[i]);
			item.setTextSize(textSize);
			item.setTextColors(textColor, textColor);
			if (isNotPortrait()) {
				item.setBackgroundDrawable(GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.selector_for_search_item_home));
			}
			bottomGuide.setGuideItem(i, item);
		}
		bottomGuide.setShowDivider(false);
		// The top line is shown only in portrait. In landscape, landDivider is shown instead.
		if (!isNotPortrait()) {
			bottomGuide.setShowTopLine(true);
		}
		bottomGuide.getContentView().setVisibility(View.VISIBLE);
		if (isNotPortrait()) {
			landDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 去收藏夹页面
	 */
	private void openFavorites() {
		FavoriteResultPage page = new FavoriteResultPage();
		FavoritePageData data = page.getPageData();
		// Passes the pick prompt along, so the favorites page can show what is being chosen.
		data.setText(pickHint);
		data.setEnabled(true);
		goToPage(page);
	}

	private void goToPage(BasePage page) {
		// In pick mode the page is opened for a result with request code 2, so the chosen point
		// comes back. Otherwise it is a plain forward navigation.
		if (needReturn) {
			PageManager.goForResult(page, 2);
		} else {
			PageManager.go(page);
		}
	}

	private void updateCityFromMap() {
		PoiCity city = null;
		// Stores the map centre in the shared mapCenter field, which searchKeyword() and
		// openNearbySearch() later use as the search point.
		mapCenter = MapController.SingletonHolder.INSTANCE.getMapCenter();
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>mapCenter: " + mapCenter);
		}

		try {
			// On success the city becomes the controller's last city. If the lookup throws, the
			// last city is used instead, which may still be null, and onCityChanged() then ignores
			// it.
			city = CityManager.getInstance().getCityByPosition(mapCenter);
			SearchController.SingletonHolder.INSTANCE.setLastCity(city);
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
			city = SearchController.SingletonHolder.INSTANCE.getLastCity();
		}

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , cityObj = " + city);
		}
		onCityChanged(city);
	}

	/**
	 * 我的位置，选择值之后返回到地图
	 */
	private void pickMyLocation() {
		// The result is written into the previous page's data, cast to SearchPageData, and
		// returned through setResult().
		PageData data = BackStackManager.getInstance().getPrev().getPageData();
		myPoint = Poi.clonePOI(LocationController.SingletonHolder.INSTANCE.getMyLocationPoi());
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->>  myPoint = " + myPoint);
		}
		// Without a location fix the page stays open, shows a toast and asks for a new fix. The
		// user has to tap again.
		if (myPoint == null) {
			ToastUtils.showLongToast("定位不成功，请稍候重试！");
			LocationController.SingletonHolder.INSTANCE.requestLocation();
		} else {
			((SearchPageData) data).setPoiReturn(myPoint);
			((SearchPageData) data).setSpecifyPoiPurpose(getSearchPageData().getSpecifyPoiPurpose());
			// Sets RESULT_OK with the caller's data before going back, so the previous page
			// receives the point.
			getPage().setResult(Activity.RESULT_OK, data);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , pageData = " + data);
			}
			PageManager.back();
		}
	}

	/**
	 * 地图选点，选择值之后返回到调用页
	 */
	private void pickFromMap() {
		// Uses the same request code 2 as goToPage() in pick mode.
		PageManager.goForResult(new MapLocationPage(), 2);
	}

	private void openNearbySearch() {
		Poi p = new Poi();
		// p is the shared centerPoi, so every call changes the point of that one object.
		p = centerPoi;
		// The map centre, as the keyword search here sends it.
		p.setPoint(mapCenter);

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>p :" + p);
		}

		SearchNearbyPage page = new SearchNearbyPage();
		page.getPageData().setCenterPoi(p);
		// The grid that calls this is shown only outside pick mode, so goToPage() takes the plain
		// navigation path here.
		page.getPageData().setNeedReturn(false);

		goToPage(page);
	}

	public SearchCenterPage.SearchCenterPageData getSearchPageData() {
		// Narrows the base page data to this page's type. getPageData() below returns the same
		// object.
		return (SearchCenterPage.SearchCenterPageData) super.getPageData();
	}

	@Override
	public PageData getPageData() {
		return getSearchPageData();
	}

	private void showSuggest(boolean isShow) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , showSuggest->flag = " + isShow);
		}
		suggestList.setSuggestVisible(isShow);
		// The suggestion list and the history block are switched together, so only one of them is
		// visible at a time.
		historyParent.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	// -----------------title listeners------------------
	/**
	 * 右上角搜索按钮的监听器
	 */
	private TitleViewer.OnAreaClickListener rightTitleListener = new TitleViewer.OnAreaClickListener() {
		@Override
		public void onClick() {
			// The rate limit applies only to the title button. The keyboard action in
			// searchBoxListener calls onSearchClicked() without it.
			if (pageHelper.canClick()) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 搜索了");
				}
				onSearchClicked();
			}
		}

	};
	// Untrimmed text from the last change, passed to hitSuggest() so the hit is recorded against
	// what was actually typed.
	private String rawSearchText = null;
	// -----------------Search Listeners-------------

	/**
	 * Suggest列表监听器
	 */
	SuggestViewer.OnSuggestClickListener suggestListener = new SuggestViewer.OnSuggestClickListener() {
		@Override
		public void onItemClick(String key, int position) {
			if (needReturn) {
				UMengAnalysis.sendEvent("search", "路线搜索界面_suggest列表");
			} else {
				UMengAnalysis.sendEvent("search", "搜索界面_suggest列表");
			}
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> Item: key = " + key);
			}
			searchTitle.setText(key);

			// search in Suggest List
			List<Object> dataList = suggestList.getData();
			// A position outside the current data skips the POI shortcuts and falls through to a
			// keyword search.
			if (dataList != null && dataList.size() > position) {
				Object sugg = dataList.get(position);
				if (sugg instanceof Suggest) {
					Suggest suggest = (Suggest) sugg;

					SearchController.SingletonHolder.INSTANCE.hitSuggest(searchCity, suggest, rawSearchText, true);

					// A Suggest with a location, outside pick mode, opens its detail page with
					// source type 7. In pick mode, or when it has no location, it is searched as a
					// keyword.
					if (!StringUtil.isEmpty(suggest.getLocation()) && !needReturn) {
						Poi poi = suggest.transfer2Poi();
						poi.setSourceType(7);
						openSuggestPoi(poi);
						return;
					}
				} else if (sugg instanceof Poi) {
					Poi poi = (Poi) sugg;
					// Only an available Poi outside pick mode opens directly. Every other case
					// ends in searchKeyword(key, true).
					if (poi.isAvailable()) {
						if (!needReturn) {
							openSuggestPoi(poi);
							return;
						}
					}
				}
			}
			searchKeyword(key, true);
		}

		@Override
		public void onIconClick(String key, int position) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> Icon: key = " + key);
			}
			// In pick mode the icon always fills the box. Otherwise the suggestion list handles it
			// first, and the box is filled only when handleIconClick() returns false.
			if (needReturn || !suggestList.handleIconClick(position)) {
				searchTitle.fillText(key);

				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_箭头");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_suggest列表_箭头");
				}
			}

			// user search in Suggest List and mark as Suggest hit
			Suggest suggest = suggestList.getSuggest(position);
			// The hit is recorded with false here, which separates icon taps from the item taps
			// recorded above with true.
			if (suggest != null) {
				SearchController.SingletonHolder.INSTANCE.hitSuggest(searchCity, suggest, rawSearchText, false);
			}
		}

	};

	/**
	 * 打开suggest点的详情页
	 * 
	 * @param poi
	 */
	private void openSuggestPoi(Poi poi) {
		BackStackManager.getInstance().skipTag(20, 2);
		MapSuggestPoiPage page = new MapSuggestPoiPage();
		page.getPageData().setPoi(poi);
		PageManager.go(page);

		// Records the opened POI through SuggestionProviderUtil after the detail page has been
		// pushed.
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
	}

	/**
	 * 搜索框搜索的监听器
	 */
	TitleViewer2.SearchBoxListener searchBoxListener = new TitleViewer2.SearchBoxListener() {

		@Override
		public void onSearch() {
			UMengAnalysis.sendEvent("search", "首页_搜索框");
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, "-->>点击键盘的搜索");
			}
			// Shares onSearchClicked() with the title button, so timing and keyword statistics are
			// recorded the same way.
			onSearchClicked();
		}
	};

	/**
	 * 搜索框文字变化的监听器
	 */
	private TitleViewer2.OnTextChangedListener titleTextListener = new TitleViewer2.OnTextChangedListener() {
		@Override
		public void onTextChanged(String text) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				int len = text.length();
				Log.d(LogTag.QUERY, " -->> , text = " + text + ", text.length = " + len);
			}
			// Restarted on every keystroke, so the recorded cost runs from the last edit to the
			// search.
			searchStartTime = System.currentTimeMillis();
			searchText(text);
		}
	};

	private void searchText(String text) {
		rawSearchText = text;
		String suggest = text.trim();
		// For example, "  cafe " trims to "cafe", which shows the list and requests suggestions
		// for searchCity. Text made only of spaces trims to empty, which shows the history and
		// requests with null key and city.
		showSuggest(!TextUtils.isEmpty(suggest)); // the list shows while there is text, the history otherwise
		if (TextUtils.isEmpty(suggest)) {
			// The third argument is true only outside pick mode.
			suggestList.requestSuggest(null, null, needReturn ? false : true);
		} else {
			keyWord = suggest;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.ds(LogTag.QUERY, " -->> , searchCity = " + searchCity);
			}
			suggestList.requestSuggest(suggest, searchCity, needReturn ? false : true);
		}
	}

	/**
	 * 搜索按钮点击后执行的事情
	 */
	private void onSearchClicked() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->>title监听: 点击搜索按钮");
		}
		String suggest = searchTitle.getText();

		// A cost is recorded only if the text changed since the last search. Resetting the field
		// to 0 stops one edit from being counted twice.
		if (searchStartTime != 0) {
			int costTime = (int) (System.currentTimeMillis() - searchStartTime);
			searchStartTime = 0;

			SearchStatistics.recordCostTime(costTime);
		}
		// Statistics are recorded before searchKeyword() checks for empty input.
		SearchStatistics.recordKeyword(suggest.trim());
		searchKeyword(suggest, true);
	}

	/**
	 * 发起检索请求
	 */
	private void searchKeyword(String suggest, boolean isSuggestIn) {
		// Blank input shows a toast on the UI thread and sends no request, and keyWord stays as it
		// was.
		if (StringUtil.isEmpty(suggest.trim())) {
			ToastUtils.showLongToastOnUiThread("请输入要搜索的关键字");
		} else {
			keyWord = suggest;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>  keyWord = " + suggest + ", 搜索类型标记 = " + isSuggestIn);
			}
			SearchInfoBean searchBean = new SearchInfoBean();
			// 设置搜索范围
			searchBean.setArea(getSearchPageData().getArea());
			// 设置是否是联想搜索，即历史搜索
			searchBean.setHistory(isSuggestIn);
			// The history flag and the suggest flag always carry the same value.
			searchBean.setSuggest(isSuggestIn);
			// 需要返回父界面
			searchBean.setNeedReturn(getSearchPageData().isNeedReturn());

			// 设置visitorsrc
			// 默认1010, 设置家2010, 设置公司2020, 算路起点2110, 算路终点2120, 算路途经点2130
			searchBean.setVisitorSrc("1010");

			SpecifyPoiPurpose specify = getSearchPageData().getSpecifyPoiPurpose();

			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> specify = " + specify);
			}

			// A non-suggest search, such as one from the category grid, always sends "1030",
			// whatever the pick purpose. A suggest search with a purpose uses that purpose:
			// TERMINAL sends "2120", and any of VIA1 to VIA3 sends "2130".
			if (!isSuggestIn) {
				// 如果不是联想搜索
				searchBean.setVisitorSrc("1030");
			} else if (specify == null) {
				// 如果是正常搜索
				searchBean.setVisitorSrc("1010");
			} else {
				switch (specify) {
					case COMPANY:
						searchBean.setVisitorSrc("2020");
						break;
					case HOME:
						searchBean.setVisitorSrc("2010");
						break;
					case ORIGIN:
						searchBean.setVisitorSrc("2110");
						break;
					case TERMINAL:
						searchBean.setVisitorSrc("2120");
						break;
					case VIA1:
					case VIA2:
					case VIA3:
						searchBean.setVisitorSrc("2130");
						break;
					default:
						searchBean.setVisitorSrc("1010");
				}
			}

			searchBean.setKeyWords(keyWord);
			// With a resolved city, the bean carries that city and the map centre as search point.
			// The put-city flag is true only when the page data holds a city.
			if (searchCity != null) {
				searchBean.setCity(searchCity);
				searchBean.putCallerParam(NormalQueryDispatcher.KEY_SEARCH_PUT_CITY, getSearchPageData().getCity() != null); // a city chosen on this page is sent
				searchBean.setSearchPoint(mapCenter); // 附近检索点,用地图中心点
			} else {
				searchBean.setCity("北京市");
				searchBean.setSearchPoint(null);
			}

			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>  bean = " + searchBean + ", myPoint = " + myPoint);
			}

			// The previous request is cleared before the new one is stored, so at most one request
			// is kept.
			cancelSearch();// 取消上次请求
			searchRequest = SearchController.SingletonHolder.INSTANCE.searchByBean(searchBean);
		}
	}

	private void handlePortrait() {
		if (!isNotPortrait()) {

		}
	}

	public void setBannerHeight(int height) {
		if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
			Log.d(LogTag.ADVERTISE, " -->> 搜索页面 设置广告高度 height = " + height);
		}

		// height is in dp and is converted to px. The banner view is moved into bannerLayout only
		// when both views exist.
		bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutUtils.dp2px(height));
		if (adBanner != null && bannerLayout != null) {
			bannerLayout.removeAllViews();
			View contentView = adBanner.getContentView();
			bannerLayout.addView(contentView, bannerLayoutParams);
		}
	}

	public void setBannerVisible(int isShow) {
		if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
			Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置Banner显示状态 isShow = " + isShow);
		}
		if (bannerLayout != null) {
			// isShow goes straight to setVisibility(), so callers must pass a View visibility
			// constant.
			bannerLayout.setVisibility(isShow);
		}
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// Binds the search box to the title bar before sub viewers are used.
		searchTitle.bindTitleViewer(titleViewer);
	}

	/**
	 * 横竖屏切换时的标题
	 */
	private void refreshTitle() {
		// Runs again on every orientation change so the right button is resized for the new
		// layout.
		setupTitle();

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 解析isNeedReturn : " + needReturn);
		}
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitle() {

		titleViewer.setAreaText(R.string.search, TitleViewer.TitleArea.RIGHT, Type.ALL, new TitleViewDecorator() {
			@Override
			public void decorate(View v) {
				if (v instanceof TextView) {
					TextView tv = (TextView) v;
					int tvWidth = ViewGroup.LayoutParams.WRAP_CONTENT, tvHeight = ViewGroup.LayoutParams.MATCH_PARENT;
					// Landscape gives the button a fixed width and height from dimens with F12
					// text. Portrait uses wrap-content width, match-parent height and F3 text.
					if (isNotPortrait()) {
						tvWidth = LayoutUtils.getPxByDimens(R.dimen.CT42);
						tvHeight = LayoutUtils.getPxByDimens(R.dimen.stroke_btn_height_h);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F12));
					} else {
						tvWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
						tvHeight = ViewGroup.LayoutParams.MATCH_PARENT;
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
					}
					ViewGroup.LayoutParams lp = tv.getLayoutParams();
					// Creates layout params when the view has none yet, otherwise updates the
					// existing ones in place.
					if (lp == null) {
						lp = new ViewGroup.LayoutParams(tvWidth, tvHeight);
					} else {
						lp.width = tvWidth;
						lp.height = tvHeight;
					}

					tv.setLayoutParams(lp);
				}
			}
		});

		searchTitle.initTitle();
	}

	@Override
	public Annotation getAnnotation(Class annType) {
		if (annotationProvider == null) {
			annotationProvider = AnnotationInjector.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = AnnotationInjector.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = AnnotationInjector.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	/**
	 * 初始化viewer
	 */
	private void initViews() {
		// initData() must run first, because the title setup and the listeners rely on context,
		// resources and needReturn.
		initData();
		// 搜索标题设置
		searchTitle.setSearchEnabled(true);
		searchTitle.useByCreate(this, null);
		// Puts the search box's content view into the centre of the title bar.
		titleViewer.setCenterView(searchTitle.getContentView()); // the search box sits in the title bar
		shifterListener = new ShifterListener();
	}

	@Override
	public void appear() {
		if (isInitViewer()) {// 只有这个viewer初始化的时候调一次
			// The placeholder has to exist before bindHistoryList() runs later in this same call.
			footerPlaceholder = new View(getContext());
			// 初始化代码
			initViews();
		}
	
		// The city is re-resolved from the map centre whenever the page is entered or returned to.
		if (isGoing() || isBacking()) {// 进入界面/返回界面
			updateCityFromMap();
		}
		if (isInitViewer() || isLayoutChange()) {
			updateVisibleArea();
		}
		// Registered on every appear. The listener drops itself after its first event, in
		// ShifterListener.
		ViewAlignmentShifter.getInstance().addListener(shifterListener);
		// Runs once per orientation: it binds the history list, creates that orientation's arrows,
		// sets hints and shows either the guide or the grid.
		if (isInitOrientation()) {//竖屏则显示顶部动态广告
			handlePortrait();
			
			bindHistoryList();
			
			if (isNotPortrait()) {
				landHistoryArrow = new HistoryRightDrawable();
				landGotoArrow = new GotoDrawable();
			} else {
				portraitHistoryArrow = new HistoryRightDrawable();
				portraitGotoArrow = new GotoDrawable();
			}
		
			searchTitle.setHint(R.string.search_center_hint);
			// Pick mode sets the prompt and hint from the purpose. An unmatched purpose keeps the
			// default hint and leaves pickHint null.
			if (needReturn) {
				SpecifyPoiPurpose specify = ((SearchPageData) getPage().getPageData()).getSpecifyPoiPurpose();
				if (SpecifyPoiPurpose.ORIGIN == specify) {
					pickHint = "请选择起点";
					searchTitle.setHint(R.string.wait_start_poi);
				} else if (SpecifyPoiPurpose.VIA1 == specify || SpecifyPoiPurpose.VIA2 == specify
						|| SpecifyPoiPurpose.VIA3 == specify) {
					pickHint = "请选择途经点";
					searchTitle.setHint(R.string.wait_via_poi);
				} else if (SpecifyPoiPurpose.TERMINAL == specify) {
					pickHint = "请选择终点";
					searchTitle.setHint(R.string.wait_end_poi);
				} else if (SpecifyPoiPurpose.HOME == specify) {
					pickHint = "请选择家";
					searchTitle.setHint(R.string.wait_home_poi);
				} else if (SpecifyPoiPurpose.COMPANY == specify) {
					pickHint = "请选择公司";
					searchTitle.setHint(R.string.wait_company_poi);
				}

				// 显示三个按钮
				if (!isNotPortrait()) {
					nearbyGrad.getContentView().setVisibility(View.GONE);
				}

				showBottomGuide();

			} else {// 主页搜索// 显示搜索周边,并竖屏显示广告
				if (!isNotPortrait()) {
					nearbyGrad.getContentView().setVisibility(View.VISIBLE);
				}
				showCategoryGrad();
				if (!isNotPortrait()) {
					showAdBanner();
				}
			}
		}

		if (isOrientationChange()) {
			// 隐藏显示选点的底部三个按钮,开启历史记录
			if (!needReturn) {
				hideBottomGuide();
			}

			// 1.换标题，显示Text
			refreshTitle();

			// 2.显示键盘，搜索文字,隐藏按钮的显示隐藏，
			String suggest = searchTitle.getText().trim();
			if (!StringUtil.isEmpty(suggest)) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					boolean isLand = isNotPortrait();
					Log.d(LogTag.QUERY, " -->> , suggest = " + suggest + ", isLand = " + isLand);
				}
				// 横竖屏切换时隐藏键盘
				dismissKeyboard();
			}

			// Re-runs with the trimmed text so the new layout shows the right list and fresh
			// suggestions.
			searchText(suggest);
			searchTitle.refreshLayout();

			// 广告
			if (!isNotPortrait()) {
				// The banner is refreshed only in portrait, and only when it is already visible.
				if (adBanner != null && adBanner.getContentView() != null) {
					if (adBanner.getContentView().getVisibility() == View.VISIBLE) {
						// 重新请求刷新
						adBanner.refresh();
					}
				}
			}
		}
		if (isDataChange()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Object cityObj = getSearchPageData().getCity();
				Log.d(LogTag.QUERY, "isDatachange -->> , cityObj = " + cityObj);
			}

			// Re-applies the city from page data when the page data changed. A null city is
			// ignored.
			onCityChanged(getSearchPageData().getCity());
		}

		String defaultSearchStr = getSearchPageData().getDefaultSearchStr();

		// When that part of the data changed and a default string exists, the string goes into the
		// search box.
		if (isPartDataChange(123)) {
			if (!TextUtils.isEmpty(defaultSearchStr)) {
				searchTitle.setText(defaultSearchStr);
			}
		}

		// Listeners are bound once per orientation, after the views for that orientation exist.
		if (isInitOrientation()) {// 绑定事件
			bindListeners();
		}

		// 横屏竖屏都要加载历史记录列表
		if (isInitViewer() || isBacking() || isOrientationChange()) {
			loadHistory();
		}

		// Runs a search triggered from outside once, then clears the pending data and the flag so
		// the next appear does not repeat it.
		if (SearchController.isSearchInProgress) {
			// 外部条件触发的搜索
			searchKeyword(defaultSearchStr, true);
			GlobalState.pendingExternalData = null;

			SearchController.isSearchInProgress = false;
		}
	}

	private void bindListeners() {
		// The right area runs a search. The left area opens city selection for a result with
		// REQUEST_CITY_FROM_SEARCH_CENTER.
		titleViewer.setOnAreaClickListener(rightTitleListener, TitleViewer.TitleArea.RIGHT);
		titleViewer.setOnAreaClickListener(new TitleViewer.OnAreaClickListener() {
			@Override
			public void onClick() {
				SelectCityPage page = new SelectCityPage();
				page.getPageData().setDefaultSearchInt(SelectCityPage.SelectCityPageData.ALT_SEARCH_VALUE);
				PageManager.goForResult(page, SearchCenterPage.REQUEST_CITY_FROM_SEARCH_CENTER);
			}
		}, TitleViewer.TitleArea.LEFT);
		suggestList.setOnSuggestClickListener(suggestListener);
		searchTitle.setOnTextChangedListener(titleTextListener);
		searchTitle.setSearchBoxListener(searchBoxListener);
	}

	private ShifterListener shifterListener;

	private class ShifterListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onShifterEvent((ViewAlignmentShifter.ShifterEventInfo) eventInfo);
		}

		public void onShifterEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			// 只处理第一次事件
			if (this == shifterListener) {
				searchTitle.refreshLayout();
				shifterListener = null;
			}
		}

	}

	@Override
	public void onDetached() {
		super.onDetached();
		// Drops any outstanding search when the viewer detaches.
		cancelSearch();
	}

	/**
	 * 取消请求
	 */
	public void cancelSearch() {
		// Once the field is null, further calls do nothing.
		if (searchRequest != null) {
			searchRequest.clearSearchResult();// 取消搜索请求
			searchRequest = null;
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();

		// Hides suggestions on leaving, so the history shows when the page comes back.
		showSuggest(false);
	}

	private void loadHistory() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// The query runs on a GlobalThreadManager worker, and the result is applied
				// through the main handler.
				final List<Poi> cursor = SuggestionProviderUtil.getAllKeywords(context, 5, true);

				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// The viewer may have detached while the query ran. In that case the
						// result is dropped.
						if (isAttached()) {
							// 刷新列表
							historyPois.clear();

							// The current orientation's footer is removed first. The count taken
							// afterwards then decides whether a new footer is needed, which keeps
							// at most one clear-history footer.
							if ((isNotPortrait() ? landFooter : portraitFooter) != null) {
								historyList.removeFooterView(isNotPortrait() ? landFooter : portraitFooter);
							}
							int footerCount = historyList.getFooterViewsCount();

							// A non-empty result hides the hint and adds the rows. An empty or
							// null result shows the hint and adds no footer.
							if (cursor != null && cursor.size() > 0) {
								historyHintLayout.setVisibility(View.GONE);
								historyPois.addAll(cursor);
								if (footerCount < 1) {
									addClearHistoryFooter();
								}
							} else {
								historyHintLayout.setVisibility(View.VISIBLE);
							}
							historyAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		GlobalThreadManager.getInstance().execute(run);

	}

	/** 地图中心点 */
	private Point mapCenter;
	
	// Last point returned by pickMyLocation(). searchKeyword() only logs it.
	private Poi myPoint;

	private void bindHistoryList() {
		// Adding a footer before setAdapter() makes the list wrap the adapter in a
		// header/footer-aware adapter, which older platform versions need before footers can be
		// added later. The placeholder is removed straight afterwards.
		historyList.addFooterView(footerPlaceholder);
		historyList.setAdapter(historyAdapter);
		historyList.removeFooterView(footerPlaceholder);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the list's adapter, which may be the footer-aware
				// wrapper, so positions line up with the rows.
				Poi poi = (Poi) parent.getAdapter().getItem(position);
				// An available POI outside pick mode opens its detail page. Otherwise its name is
				// searched and placed in the box.
				if (poi.isAvailable()) {
					if (!needReturn) {
						openSuggestPoi(poi);
						return;
					}
				}

				String keyword = poi.getName();
				searchKeyword(keyword, true);
				searchTitle.setText(keyword);
			}
		});

		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view,
					int position, long id) {
				String text = ((Poi) parent.getAdapter().getItem(position)).getName();
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_单条删除");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_单条删除");
				}
				final String name = text;
				final CustomDialog dialog = new CustomDialog(getContext());
				dialog.setTitle(R.string.violation_tips);
				dialog.setMessage(R.string.do_you_delete_history);
				dialog.setLeftButtonText(R.string.Cancel);
				dialog.setRightButtonText(R.string.Ensure);
				dialog.setRightButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes this single entry by name, then reloads the history from the
						// store.
						SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), name, 5);
						loadHistory();
						historyAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
				return true;
			}
		});

		historyList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_历史记录列表");
				}
				dismissKeyboard();
				// Returns false so the list still scrolls and handles clicks after hiding the
				// keyboard.
				return false;
			}
		});
	}

	// Built on the first footer click and reused after that.
	private CustomDialog clearDialog;

	private void addClearHistoryFooter() {
		final TextView footer = new TextView(context);
		footer.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.selector_for_search_list_item));
		int height = 0;
		if (isNotPortrait()) {
			// Landscape uses CT29 for the footer height and portrait uses space_35. Text color and
			// size also follow the orientation.
			height = LayoutUtils.getPxByDimens(R.dimen.CT29);
		} else {
			height = LayoutUtils.getPxByDimens(R.dimen.space_35);
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		footer.setGravity(Gravity.CENTER);
		footer.setBackgroundColor(resources.getColor(isNotPortrait() ? R.color.BC27 : R.color.BC1));

		footer.setBackgroundDrawable(resources.getDrawable(isNotPortrait() ? R.drawable.map_index_bottom_back_land
				: R.drawable.map_index_bottom_back));
		footer.setText(R.string.clear_history);
		footer.setTextColor(resources.getColor(isNotPortrait() ? R.color.FC7 : R.color.FC32));
		footer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F15 : R.dimen.F2));
		footer.setLayoutParams(lp);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearConfirm(footer);
			}
		});

		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>footer: " + footer.getText());
		}

		// Remembered per orientation, so loadHistory() can remove the matching footer.
		if (isNotPortrait()) {
			landFooter = footer;
		} else {
			portraitFooter = footer;
		}
		historyList.addFooterView(footer);
	}

	private void showClearConfirm(final TextView footer) {
		if (clearDialog == null) {
			buildClearDialog(footer);
		}
		if (needReturn) {
			UMengAnalysis.sendEvent("search", "路线搜索界面_清空历史记录弹窗确认提示框");
		}
		// The confirm event is sent only in pick mode. The dialog is shown in both modes.
		clearDialog.show();
	}

	private void buildClearDialog(final TextView footer) {
		clearDialog = new CustomDialog(getContext());
		clearDialog.setMessage(getContext().getResources().getString(R.string.delete_all));
		clearDialog.setLeftButtonText(getContext().getResources().getString(R.string.option_item_function_cancel));
		clearDialog.setLeftButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		clearDialog.setRightButtonText(getContext().getResources().getString(R.string.voice_confirm_label));
		clearDialog.setRightButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_清空记录");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_清空记录");
				}

				// Called with a null name from the clear-all button, while the single-entry delete
				// passes a name. The footer is removed and the history reloaded afterwards.
				SuggestionProviderUtil.deleteSuggestion(context, null, 5);
				historyList.removeFooterView(footer);
				loadHistory();
				historyAdapter.notifyDataSetChanged();
				dismissKeyboard();
			}
		});
	}

	private void dismissKeyboard() {
		GlobalUtil.hideKeyboard();
	}

	@Override
	public boolean onBackPressed() {
		// The base result is ignored. This returns true only when the suggestion list was open, so
		// the first back press closes the list instead of leaving.
		super.onBackPressed();
		boolean result = false;
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "centerSearch -->>onBackPressed");
		}
		if (suggestList.isSuggestVisible()) {
			// suggest列表显示时拦截返回
			showSuggest(false);
			result = true;
		}
		return result;
	}

	class PoiListAdapter extends BaseAdapter {
		/**
		 * The four types map to row heights at creation in getView(). typeNone equals
		 * AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle those landscape rows,
		 * and the other three fit within getViewTypeCount().
		 */
		final int typeNone = -1;
		final int typeHistory = 0;
		final int typeSuggest = 1;
		final int typeLocation = 2;
		/**
		 * Heights are in px, converted once from dp when the adapter is built.
		 */
		final int historyHeight = LayoutUtils.dp2px(50);
		final int suggestHeight = LayoutUtils.dp2px(74);
		final int locationHeight = LayoutUtils.dp2px(43);
		final int clearHeight = LayoutUtils.dp2px(63);
		List<Poi> pois;

		@Override
		public Object getItem(int position) {
			return getPoi(position);
		}

		public PoiListAdapter(List<Poi> pois) {
			this.pois = pois;
		}

		@Override
		public int getCount() {
			return pois.size();
		}

		public Poi getPoi(int position) {
			return pois.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			Poi item = getPoi(position);
			int type;
			// Landscape: an available POI outside pick mode is typeHistory, everything else
			// typeNone. Portrait: the same test chooses typeLocation or typeSuggest.
			if (isNotPortrait()) {
				if (item.isAvailable() && !needReturn) {
					type = typeHistory;
				} else {
					type = typeNone;
				}
			} else {
				if (item.isAvailable() && !needReturn) {
					type = typeLocation;
				} else {
					type = typeSuggest;
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * 复用的view高度与类型一致时才可复用，没有高度时不可复用
		 */
		private boolean isViewSuitable(int type, View view) {
			// A view is reused only if its height matches the one getView() gives its type.
			// typeNone needs historyHeight, typeHistory suggestHeight, typeSuggest locationHeight
			// and typeLocation clearHeight. A view with no params, or with height -1
			// (MATCH_PARENT), is never reused. For example, a recycled 43dp row offered for a
			// portrait typeLocation row fails because 63dp is needed, so a new viewer is made.
			int height = -1;
			boolean is = false;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				height = lp.height;
			}

			if (height != -1) {
				is = true;
				if (type == typeNone && height != historyHeight) {
					is = false;
				} else if (type == typeHistory && height != suggestHeight) {
					is = false;
				} else if (type == typeSuggest && height != locationHeight) {
					is = false;
				} else if (type == typeLocation && height != clearHeight) {
					is = false;
				}
			}
			return is;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		private void bindItem(final Poi item, PoiListItemViewer poiViewer) {
			boolean isLand = isNotPortrait();
			HistoryRightDrawable arrow;

			// Rows that can be opened get the goto arrow and an address. Other rows get the
			// history arrow and no address.
			if (item.isAvailable() && !needReturn) {
				if (isLand) {
					arrow = landGotoArrow;
				} else {
					arrow = portraitGotoArrow;
				}
				poiViewer.setAddress(item.getAddress());
				poiViewer.setIcon(isLand ? R.drawable.new_suggest_location_landscape : R.drawable.new_suggest_location);
			} else {
				if (isLand) {
					arrow = landHistoryArrow;
				} else {
					arrow = portraitHistoryArrow;
				}
				poiViewer.setAddress((String) null);
				poiViewer.setIcon(isLand ? R.drawable.new_suggest_history_landscape : R.drawable.new_suggest_history);
			}
			poiViewer.setRightDrawable(arrow);
			final HistoryRightDrawable arrowRef = arrow;
			poiViewer.setOnRightTouchListener(new PoiListItemViewer.OnRightTouchListener() {
				
				@Override
				public boolean onRightTouch(int xCoor, int yCoor) {
					boolean consume = false;
					// A tap counts only inside the arrow's widened rect from its last draw. Before
					// the first draw clickRect is null and the touch is not consumed.
					if (arrowRef != null && arrowRef.clickRect != null && arrowRef.clickRect.contains(xCoor, yCoor)) {
						consume = true;
						onItemClicked(item);
					}
					return consume;
				}
			});
		}

		private void onItemClicked(Poi poi) {
			// An arrow tap on an available POI outside pick mode starts a route to it. Otherwise
			// it fills the search box with the name.
			if (poi.isAvailable() && !needReturn) {
				startRouteFromHistory(poi);
			} else {
				searchTitle.fillText(poi.getName());
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_箭头");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_箭头");
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
				Log.d(LogTag.QUERY_VIEWER, " -->> position = " + position);
			}
			final int itemType = getItemViewType(position);
			final Poi item = getPoi(position);
			boolean isLand = isNotPortrait();

			PoiListItemViewer poiViewer;
			// 根据状态重新创建孩子
			if (convertView == null || !isViewSuitable(itemType, convertView)) {
				poiViewer = BasicManager.getInstance().getOrCreateViewer(PoiListItemViewer.class);
				poiViewer.refuseSafeguards(true);
				convertView = poiViewer.useByCreate(SearchCenterViewer.this, null);
				convertView.setTag(poiViewer);
				if (itemType == typeNone) {
					convertView.setLayoutParams(
							new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, historyHeight));
				} else if (itemType == typeHistory) {
					convertView.setLayoutParams(
							new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, suggestHeight));
				} else if (itemType == typeSuggest) {
					convertView.setLayoutParams(
							new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, locationHeight));
				} else {
					convertView.setLayoutParams(
							new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, clearHeight));
				}
				if (isLand) {
					if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = " + isLand);
					}
					poiViewer.setItemBackground(getContext().getResources().getDrawable(
							R.drawable.selector_for_search_list_item));
				} else {
					poiViewer.setItemBackground(getContext().getResources().getDrawable(
							R.drawable.selector_for_search_list_item_por));
					if (Log.isLoggable(LogTag.QUERY_VIEWER, 2)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = " + isLand);
					}
				}
			} else {
				poiViewer = (PoiListItemViewer) convertView.getTag();
			}

			String str = item.getName();

			// Name color and size are set on every bind, because a recycled row may have been
			// styled for the other orientation.
			poiViewer.setNameColor(isLand ? R.color.white : R.color.simple_title_color);
			poiViewer.setNameSize(isLand ? R.dimen.F12 : R.dimen.F16);

			bindItem(item, poiViewer);
			poiViewer.setName(str);

			return convertView;
		}
	}

	/**
	 * 历史记录列表项右侧箭头的渲染
	 * 
	 */
	class HistoryRightDrawable extends SimpleDrawable {
		protected Drawable arrow;
		protected ArrayList<Drawable> drawables = new ArrayList<Drawable>();
		protected int arrowPadding;
		protected Rect clickRect;

		public HistoryRightDrawable() {
			// The arrow image is chosen for the orientation current when the drawable is built.
			// appear() builds a separate instance for each orientation.
			updateArrow();
		}
		
		public void updateArrow() {
			if (isNotPortrait()) {
				arrow = resources.getDrawable(R.drawable.new_suggest_arrow_landscape);
			} else {
				arrow = resources.getDrawable(R.drawable.new_suggest_arrow);
			}
		}

		@Override
		public int getMinimumWidth() {
			return arrow.getMinimumWidth();
		}

		@Override
		public int getMinimumHeight() {
			return arrow.getMinimumHeight();
		}

		@Override
		public boolean isStateful() {
			// isStateful() returns true and onStateChange() invalidates, so the arrow redraws
			// whenever the row's pressed state changes.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawables.size() == 0) {
				drawables.add(arrow);
			}
			Rect bound = getBounds();
			Rect clickRect = null;
			// Both orientations widen the bounds by space_20 on each side. If that resolves to
			// 20px, bounds from x 100 to 140 give a touch area from 80 to 160.
			if (isNotPortrait()) {
				clickRect = new Rect(bound.left - LayoutUtils.getPxByDimens(R.dimen.space_20), bound.top, bound.right
						+ LayoutUtils.getPxByDimens(R.dimen.space_20), bound.bottom);
			} else {
				clickRect = new Rect(bound.left - LayoutUtils.getPxByDimens(R.dimen.space_20),bound.top, bound.right + LayoutUtils.getPxByDimens(R.dimen.space_20),bound.bottom);
			}
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, "HistoryRightDrawable.draw -->>clickRect: " + clickRect);
			}
			this.clickRect = clickRect;

			int arrowHeight = arrow.getMinimumHeight();
			// The arrow is centred in the bounds' height. With height 60 and a 24px arrow, offsetY
			// is 18 and the arrow spans y 18 to 42. Its horizontal span stays that of the bounds.
			int offsetY = (bound.height() - arrowHeight) / 2;
			arrow.setBounds(new Rect(bound.left, offsetY, bound.right, offsetY + arrowHeight));

			arrow.draw(canvas);
		}
		
		public void setArrowPadding(int padding) {
			this.arrowPadding = padding;
		}

	}

	class GotoDrawable extends HistoryRightDrawable {
		
		GotoDrawable() {
			super();
		}
		
		/**
		 * Called from the base constructor, so the goto icons replace the history arrow when the
		 * instance is built. It reads only the outer resources field.
		 */
		@Override
		public void updateArrow() {
			if (isNotPortrait()) {
				arrow = resources.getDrawable(R.drawable.new_suggest_goto_landscape);
			} else {
				arrow = resources.getDrawable(R.drawable.new_suggest_goto);
			}
		}
	}

	private void startRouteFromHistory(Poi item) {
		Poi poi = item;
		// Starts routing to the POI as destination, then records it through
		// SuggestionProviderUtil.
		RouteNavigator.getInstance().goToEndPoint(poi);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
		UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
	}

	/**
	 * 将地图可见区域换算为经纬度范围，存入页面数据
	 */
	private void updateVisibleArea() {
		MapView2 mapView = MapManager.getInstance().getMapView();
		Rect rect = new Rect();
		// Converts the map view's on-screen rectangle corners to world points.
		mapView.getGlobalVisibleRect(rect);
		PointD leftTop = MapController.SingletonHolder.INSTANCE.screenToWorld(new PointF(rect.left, rect.top));
		PointD rightBottom = MapController.SingletonHolder.INSTANCE.screenToWorld(new PointF(rect.right, rect.bottom));
		// The RectF takes its left and right from the points' y values and its top and bottom from
		// their x values.
		RectF visibleArea = new RectF(leftTop.y, leftTop.x, rightBottom.y,
				rightBottom.x);
		getSearchPageData().setArea(visibleArea);
	}

	/** 初始化广告布局 */
	private void showAdBanner() {
		if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
			Log.d(LogTag.ADVERTISE, "-->> 搜索页面 初始化广告布局");
		}

		// Auto-show is turned off before the banner is attached and started.
		AdController.getInstance().setAutoShow(false);
		adBanner.setController(AdController.getInstance());
		adBanner.useByCreate(this, bannerLayout);
		adBanner.start();
		adBanner.setHost(this);
		View contentView = adBanner.getContentView();
		// The banner height is BANNER_HEIGHT dp converted to px. setBannerHeight() can later
		// replace it.
		bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutUtils.dp2px(BANNER_HEIGHT));
		if (bannerLayout != null) {
			bannerLayout.addView(contentView, bannerLayoutParams);
		}
	}

	/**
	 * 检索周边时，隐藏底部按钮
	 */
	private void hideBottomGuide() {
		// In portrait, the grid's lines are hidden. In landscape, the divider next to the guide is
		// hidden instead.
		bottomGuide.getContentView().setVisibility(View.GONE);
		// In portrait the grid gets INVISIBLE, so it keeps its space in the layout.
		if (!isNotPortrait()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>竖屏状态");
			}
			nearbyGrad.setGradVisibility(View.INVISIBLE);
		} else {
			landDivider.setVisibility(View.GONE);
		}
	}

}
