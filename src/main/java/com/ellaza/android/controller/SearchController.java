/*
 * Entry point for keyword search, search suggestions, along-route POI search and POI detail
 * lookup, shared through the SingletonHolder instance. A keyword search goes from searchByBean
 * into createNormalQueryRequest, which builds and executes a NormalQueryRequest answered by a
 * fresh SearchQueryListener. That listener either moves the map to a district or sends results
 * back to the calling page, a route-plan page, a no-result page or a result list. Suggestions
 * reuse one shared SuggestQueryListener, whose target listener each getSuggests call replaces.
 * Along-route search is started by startAlongSearch or by a route-complete event, and its results
 * are drawn on the along-search overlay.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.NaviRouteEventInfo;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.manager.overlay.along.AlongSearchOverlay;
import com.ellaza.android.manager.overlay.along.AlongSearchOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.NormalQueryListener;
import com.ellaza.android.query.QueryResponseListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.BaseRequest;
import com.ellaza.android.query.bean.request.HitLogRequest;
import com.ellaza.android.query.bean.request.NormalQueryDispatcher;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.request.SuggestRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.bean.response.SuggestQueryResponse;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.poisearch.PoiSearchManager;
import com.ellaza.android.query.poisearch.callback.SearchCallback;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.result.PoiListResult;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.ProgressUtil;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.android.util.geo.CoordinateUtil;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.SearchBundleHelper;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.RouteBase;
import com.ellaza.navipreview.R;
import com.ellaza.poiquery.PoiDetailFetcher;
import com.ellaza.poiquery.PoiSearchResult;
import com.umeng.social.UMengAnalysis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供快速使用搜索功能的入口
 */
@ControllerAnnotation
public class SearchController {
	public static final String SEARCH_PAGE_PARA = "search_page_para";
	public static final String SEARCH_IN_HISTORY = "search_in_history";

	public static final String SEARCH_LIST_BOTTOM_TYPE = "search_list_bottom_type";
	public static final int BOTTOM_TYPE_ALONG_SEARCH = 1;
	public static final int BOTTOM_TYPE_GUIDE_SEARCH = 1;
	public static boolean killProcessOnSubmit = false;
	public static boolean isVoiceSearch = false;
	/** Set when the search centre is opened with a keyword to search at once (SearchCenterPageData). */
	public static boolean isSearchInProgress = false;
	/**
	 * Flag carried from the bean into the request's caller params and read back in
	 * SearchQueryListener.onResponse; it decides whether a district answer becomes a single
	 * returned POI or moves the map to that city.
	 */
	private static final String KEY_IS_NEED_RETURN = "isNeedReturn";
	private static final String KEY_IS_HISTORY = "isHistory";
	/**
	 * Page size used when the bean's page size is the -1 sentinel.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Created lazily together with poiDetailHandler in fetchPoiDetail. The handler is registered
	 * once, so later calls only swap its callback.
	 */
	private PoiDetailFetcher poiDetailFetcher;
	private PoiDetailHandler poiDetailHandler;
	/**
	 * Every suggest request is sent under this HTTP group name.
	 */
	private static final String SUGGEST_HTTP_GROUP = "search_suggest_group";
	/**
	 * Type id sent for a POI that has no PoiItem.
	 */
	private static final int DEFAULT_TYPE_ID = 0;

	/**
	 * Builds a Poi from a district answer, using the same naming rule as districtToCityPoi. At
	 * level 3 with non-empty parents, the city is the second '|' segment, or the whole parents
	 * string when it has no '|'; otherwise it is the district name. For example, parents "A|B|C"
	 * gives "B". The address is set to that city too.
	 */
	public static Poi toPoi(DistrictSwapResult districtSwapResult) {
		Poi poi = new Poi();
		Point point = CoordinateUtil.convertPoint(districtSwapResult.getCenterPoint());
		poi.setLocation(new Point(point.x, point.y));
		String address = districtSwapResult.getParents();
		// The split pattern escapes '|' because split takes a regular expression, where a bare '|'
		// means alternation.
		String city = districtSwapResult.getLevel() == 3 && !TextUtils.isEmpty(address)?(address.contains("|")?address.split("\\|")[1]:address):districtSwapResult.getName();
		poi.setCity(city);
		poi.setName(districtSwapResult.getName());
		poi.setAddress(city);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> districtSwapResult转poiobject完成，转换结果：" + poi);
		}

		return poi;
	}
	
	/**
	 * 在联想词中选中时上传命中记录
	 */
	public void hitSuggest(@NonNull String city, @NonNull Suggest suggest, @NonNull String keyworlds, boolean isInfo) {
		/* poi_sequence！=-1表示在联想词提示列表中选中的点，需要上传命中统计 */
		if (suggest.getPoi_position() != -1) {
			// A position other than -1 is set only in SuggestQueryListener.onResponse, for
			// suggests whose search type is empty; other suggests send no hit record.
			hitSearch(suggest.getPoi_position(), suggest.getNid(), keyworlds, city,
					isInfo, true);
		}
	}

	/**
	 * 选中搜索结果中的poi时上传命中记录
	 *
	 * @param poi      选中的poi
	 * @param keywords 搜索关键字
	 */
	public void hitPoi(Poi poi, String keywords, int poiSequence, boolean isInfo) {
        // Only available POIs are reported, with the POI's own city as the query city.
        if ((poi != null)&&poi.isAvailable()) {
        	hitSearch(poiSequence, poi.getNid(), keywords, poi.getCity(), isInfo, false);
        }
    }
	
	/**
	 * 命中统计
	 */
	private void hitSearch(int poiSequence, String poiId, String keywords, String city, boolean isInfo, boolean isSuggest){
		// No hit record is sent at all when the IMEI is empty.
		String imei = AppPackageUtil.getImei();
		if(!StringUtil.isNull(imei)) {
			HitLogRequest request = new HitLogRequest(context);
			request.setPoiSequence(poiSequence);
			request.setPoiId(poiId);
			request.setKeywords(keywords);
			request.setImei(imei);
			String path = null;
			// The two flags pick the path: info and suggest gives "/search/suggest", info alone
			// gives "/search", suggest alone gives "/search/suggest/goto", and neither gives
			// "/search/goto".
			if (isInfo) {
				path = isSuggest?"/search/suggest":"/search";
			} else {
				path = isSuggest?"/search/suggest/goto":"/search/goto";
			}
			request.setInterfacePath(path);
			request.setCity(city);
			request.execute();
		}
	}

	/**
	 * 通过搜索信息获得normalRequest
	 * @param bean 包含查询属性的bean
	 * @param listener 查询回调
	 * @return 本次请求
	 */
	public NormalQueryRequest createNormalQueryRequest(SearchInfoBean bean, QueryResponseListener listener) {
		// Refreshes myLocationPoint before it is set on the request below. If no position POI is
		// available, the previous point is kept.
		getMyLocPoint();//刷新自己的位置
		String city = bean.getCity();
		String visitorSrc = bean.getVisitorSrc();
		String keyWords = bean.getKeyWords();
		Point searchPoint = bean.getSearchPoint();
		String httpGroupName = bean.getHttpGroupName();
		
		// A page size or page number of -1 means unset: they become PAGE_SIZE (10) and page 1.
		int pageSize = bean.getPageSize();
		if (pageSize == -1) {
			pageSize = PAGE_SIZE;
		}
		int pageNum = bean.getPageNum();
		if (pageNum == -1) {
			pageNum = 1;
		}
		@SuppressWarnings("unused")
		HashMap<String, Object> callerParam = bean.getCallerParam();
		boolean isUserNearby = bean.isUserNearby();
		boolean isUseLocation = bean.isUseLocation();
		boolean isSuggest = bean.isSuggest();
		
		NormalQueryRequest request = new NormalQueryRequest(context);
		request.setHttpGroupName(httpGroupName);
		request.setNetMode(NetMode.ONLINE_FIRST);
		request.setPageSize(pageSize);
		request.setPageNum(pageNum);
		request.setRelationDeep(1);
		// These flags travel with the request so the response handler can read them back through
		// getCurrentRequest().
		request.putCallerParam(KEY_IS_NEED_RETURN, bean.isNeedReturn());
		request.putCallerParam(KEY_IS_HISTORY, bean.isHistory());
		//设置城市以及是否使用定位位置
		request.setCity(city);
		request.setUseLocation(isUseLocation);
		if (Log.isLoggable(LogTag.QUERY,2)) {
			Log.d(LogTag.QUERY," -->>city =  "+ city);
		}
		String pro = CityManager.getInstance().getProvinceName(city);
		if (Log.isLoggable(LogTag.QUERY,2)) {
			Log.d(LogTag.QUERY," -->> pro = " + pro);
		}
		// The offline data version stays -1 unless a province name is found for the city. It is
		// sent later with setOfflineDataVersion.
		int dataVersion = -1;
		if (!StringUtil.isNull(pro)) {
			dataVersion = NAmityDatastoreManager.getInstance().getNaviVersion(pro);
		}
		if (Log.isLoggable(LogTag.QUERY,2)) {
			Log.d(LogTag.QUERY," -->> dataVersion = "+ dataVersion);
		}
		//访客数据
		if (!StringUtil.isNull(visitorSrc)) {
			request.setVisitorSrc(visitorSrc);
		}
		// The keyword is sent either as a suggest term or as normal keywords, never both.
		if (isSuggest) {
			request.setSuggest(keyWords);
			if (Log.isLoggable(LogTag.QUERY,2)) {
				Log.d(LogTag.QUERY," -->> setSuggest");
			}
		}else {
			request.setKeywords(keyWords);
			if (Log.isLoggable(LogTag.QUERY,2)) {
				Log.d(LogTag.QUERY," -->> setKeywords");
			}
		}
		// The type id is sent only with a nearby search, and only when it is non-empty.
		if (isUserNearby) {
			request.userNearby();
			String type = bean.getTypeId();
			if (!TextUtils.isEmpty(type)) {
				request.setTypeId(type);
			}
		}
		// A given search point is kept only when both coordinates are non-zero; otherwise a fixed
		// point is used. For example, (0, 5) falls back to the fixed point.
		if (searchPoint != null && searchPoint.x != 0 && searchPoint.y != 0) {
			//有传入搜索地点
		} else {
			searchPoint = CoordinateUtil.createPoint(3990728, 11639125);
		}
		request.setSearchPoint(searchPoint);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", searchPoint = "+ searchPoint+ ", locationPoint = " + myLocationPoint);
		}

		request.setLocationPoint(myLocationPoint);
		request.setArea(bean.getArea());
		request.setQueryListener(listener);
		/*设置查询时地图当前的缩放级别*/
		request.setZoom(MapController.InstanceHolder.INSTANCE.getZoom());
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->>-->> 客户端发起了搜索请求。。。");
		}
		request.setOfflineDataVersion(dataVersion);
		// Copies the page-bundle and put-city values from the bean's caller params into the
		// request under the same keys.
		callerParam = bean.getCallerParam();
		request.putCallerParam(SearchBundleHelper.getInstance().KEY_SEARCH_PAGE_BUNDLE, callerParam.get(SearchBundleHelper.getInstance().KEY_SEARCH_PAGE_BUNDLE));
		request.putCallerParam(NormalQueryDispatcher.KEY_SEARCH_PUT_CITY, callerParam.get(NormalQueryDispatcher.KEY_SEARCH_PUT_CITY));
		// While the NAVI_RELATED status is active, the request is forced to a nearby search
		// whatever the bean says.
		if(NaviStatus.NAVI_RELATED.isActive()){
			request.userNearby();
		}
		// The request is executed before it is returned, so the caller receives a request that is
		// already running.
		request.execute();
		return request;
	}

	/**
	 * 普通搜索
	 * @param bean 查询所用bean
	 * @return 该次查询的NormalQueryRequest
	 */
	public NormalQueryRequest searchByBean(SearchInfoBean bean) {
		// A new listener per search gives each request its own progress dialog id.
		return createNormalQueryRequest(bean, new SearchQueryListener());
	}
	
	/**
	 * 联想搜索查询bean
	 * @param type 搜索类型
	 * @param bean 查询所需bean
	 * @param listener 查询回调
	 */
	public void getSuggests(SuggestType type, SearchInfoBean bean, Listener.GenericListener<SuggestEvent> listener) {
		// A null listener only detaches the shared suggest listener and sends nothing. Because
		// suggestQueryListener is a single instance, a later call replaces the target, and any
		// earlier pending response is then delivered to the newest listener.
		if(listener == null){
			suggestQueryListener.setListener(null);// 传进来为空就还原
		}else{
			switch (type) {
			case TYPE_KEYWORD:
				suggestMethod = "getAutoSuggestKeyword";
				break;
			case TYPE_BUS_LINE:
				suggestMethod = "getAutoSuggestByline";
				break;
			case TYPE_BUS_STATION:
				suggestMethod = "getAutoSuggestBystation";
				break;
			default:
				break;
			}
			suggestQueryListener.setListener(listener);// 给联想词加上监听
			SuggestRequest request = new SuggestRequest(context);
			// 设置city、location信息
			request.setCity(bean.getCity());
			getMyLocPoint();
			// Location is sent as "x,y" after converting each coordinate of myLocationPoint with
			// GISUtils.castToLatLon.
			request.setLocation(GISUtils.castToLatLon(myLocationPoint.x) + "," + GISUtils.castToLatLon(myLocationPoint.y));
			// The keyword is stored as the "highLight" caller param; SuggestQueryListener reads it
			// back and uses it as the event's keyword.
			request.putCallerParam("highLight", bean.getKeyWords());
			request.setKeywords(bean.getKeyWords());
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, "-->>bean.getCity(): " + bean.getCity() + "-->bean.getkey: " + bean.getKeyWords());
			}
			request.setQueryListener(suggestQueryListener);
			request.setHttpGroupName(SUGGEST_HTTP_GROUP);
			request.execute();
		}
	}

	/**
	 * 跳转到地图上
	 * @param obj 查询得到的Object
	 */
	public void goToMapCity(final Object obj) {
		// 跳转到地图上
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				DistrictSwapResult ds = ((NormalQueryResponse) obj).getDistrictSwap();
				changeCity(ds);
				PageManager.go(new IndexPage());
				// 弹出提示
				if (ds.getLevel() < 0 || ds.getLevel() > 3) {
					// 非法
				} else {
					ToastUtils.showLongToast(String.format(GlobalUtil.getContext().getResources()
							.getString(R.string.go_to_city), ds.getName()));
				}
			}
		});
	}

	/**
	 * Sets the city centre from the derived POI, then shows the district border on the map.
	 * Exceptions from the border conversion or showArea are caught, so the city change still
	 * stands.
	 */
	private void changeCity(DistrictSwapResult ds) {
		if (ds != null) {
			changeCity(districtToCityPoi(ds));
			try {
				MapController.InstanceHolder.INSTANCE.showArea(CoordinateUtil.convertBorder(ds.getBorder()));
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 自动跳转地图");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a non-null, available POI is passed to CityCenterController; anything else is just
	 * logged.
	 */
	public void changeCity(Poi cityPoi) {
		if(Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY,"-->>修改城市： " + cityPoi + " lat : " + (cityPoi == null ? null : cityPoi.isAvailable()));
		}
		if (cityPoi != null && cityPoi.isAvailable()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 准备设置城市中心点");
			}
			CityCenterController.InstanceHolder.INSTANCE.setCityCenter(cityPoi,true);
		} else {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> 修改城市的时候发现城市信息不合法");
			}
		}
	}

	/**
	 * districtSwapResult转模糊城市poiobject
	 * @param ds 要转成poi的地址
	 * @return 转化后的poi
	 */
	private Poi districtToCityPoi(DistrictSwapResult ds) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->> ds = " + ds);
		}
		Poi poi = new Poi();
		Point centePoi = CoordinateUtil.convertPoint(ds.getCenterPoint());
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->> centePoi = " + centePoi);
		}
		poi.setLon(centePoi.x);
		poi.setLat(centePoi.y);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> citypoi.lon = " + poi.getLon() + ",lat = " + poi.getLat() + ", ds.getParents() = ");
		}
		String name = ds.getLevel() == 3 && !TextUtils.isEmpty(ds.getParents()) ? (ds.getParents().contains("|") ? ds.getParents().split("\\|")[1] : ds.getParents()) : ds.getName();
		poi.setCity(name);
		poi.setName(name);
		poi.setAddress(name);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "wa -->> districtSwapResult转poiobject完成，转换结果：" + poi + " ==> " + ds.getParents());
		}
		return poi;
	}
	
	/**
	 * Replaced only with non-null values through setLastCity.
	 */
	private PoiCity lastCity;
	private WeakReference<Context> contextRef;
	/**
	 * Shared by createNormalQueryRequest and getSuggests; getMyLocPoint refreshes it before each
	 * use.
	 */
	private Point myLocationPoint;
	private String suggestMethod = null;
	private SuggestQueryListener suggestQueryListener = new SuggestQueryListener();

	/**
	 * Field initialisers run before this body, so routeEventListener is already assigned when it
	 * is registered with NaviRouteManager.
	 */
	private SearchController() {
		NaviRouteManager.getInstance().addListener(routeEventListener);
	}

	/**
	 * 加载我的位置点
	 */
	public void getMyLocPoint() {
		Poi info = LocationController.InstanceHolder.INSTANCE.getMyPositionPoi();
		if (info != null) {
			myLocationPoint = info.getPoint();
		}
	}

	/**
	 * 单例声明接口
	 */
	public static final class SingletonHolder {
		/**
		 * The holder class creates the instance, and registers its route listener, the first time
		 * INSTANCE is read.
		 */
		public static final SearchController INSTANCE = new SearchController();
	}
	
	public PoiCity getLastCity() {
		return lastCity;
	}

	/**
	 * 设置中心城市
	 * @param city 设置普通城市
	 */
	public void setLastCity(PoiCity city) {
		if(city != null) {
			lastCity = city;
		}
	}

	/**
	 * Category of the running along-route search. It is read by setTempPoiType when results arrive
	 * and cleared when the user cancels.
	 */
	private String alongSearchType;
	private String laterAlongSearchKeyWord;
	/**
	 * A keyword stored here is searched along the route on the next COMPLETE or RE_COMPLETE route
	 * event, then cleared.
	 */
	public void setLaterAlongSearchKeyWord(String laterAlongSearchKeyWord) {
		this.laterAlongSearchKeyWord = laterAlongSearchKeyWord;
	}

	/**
	 * Gives every result the same type code string, taken from the current category. An unknown
	 * category sets null on all results, and a null category leaves them unchanged.
	 */
	private void setTempPoiType(ArrayList<Poi> alongSearchPoiList) {
		if (alongSearchType != null) {
			String type = null;
			switch (alongSearchType) {
			case "加油站":
				type = "710,700";
				break;
			case "银行":
				type = ",800";
				break;
			case "汽车服务":
				type = "700,700";
				break;
			case "厕所":
				type = "H00,H00";
				break;
			default:
				type = null;
				break;
			}
			for (Poi poi : alongSearchPoiList) {
				poi.setTypeCode(type);
			}
		}
	}
	
	/**
	 * Results are shown only when the current page's viewer is exactly NaviCenterViewer;
	 * subclasses fail the getClass check. The map is fitted first, then the POIs are drawn and a
	 * count event is sent.
	 */
	private void showAlongSearchRelult(ArrayList<Poi> pois) {
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		BaseViewer viewer = currentPage.getViewer();
		
		if (viewer == null || viewer.getClass() != NaviCenterViewer.class) {
			return;
		}
		adjustMap(pois, ((MapPageViewer)viewer).getMapRectProvider().getRect());
		alongSearchOverlay.showPois(pois);//把结果展现在地图上
		EventManager.getInstance().sendToCycle(R.id.event_receive_along_search_poi);//收到沿途搜结果，显示数量
	}

	/* 开始沿途搜 */
	@MainThread
	public boolean startAlongSearch(String searchType) {
		clearAlongSearch();
		alongSearchTipId = ProgressUtil.show(cancelListener, R.string.along_search_tip);
		Point mapCenter = LocationOverlayManager.getInstance().getPosition().toPoint();
		if (mapCenter.x <= 0 || mapCenter.y <= 0) {
			mapCenter = LocationController.getInstance().getMyPositionPoi().getPoint();
		}
		RouteBase routeBase = RouteInfoController.InstanceHolder.INSTANCE.getCurrentRoute().getRouteBase();
		ParamAlongRoutePoiSearch alongSearch = new ParamAlongRoutePoiSearch(mapCenter, searchType , routeBase);
		String city = null;
		try {
			// If no city matches the position, the exception is printed and the search is sent
			// with a null city.
			city = CityManager.getInstance().getCityByPosition(mapCenter).getName();
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
		}
		alongSearch.setCity(city);
		alongSearch.setPageSize(10);
		alongSearch.setRange(3000);
		alongSearch.setMaxRadius(200);
		alongSearch.setMaxDistance(50000);
		alongSearch.setMaxResultNum(20);
		alongSearch.enableCompensation(false);
		alongSearch.setEnumDataPreference(EnumDataPreference.PREFERENCE_PREFER_ONLINE);
		
		//辅助搜索描点
		alongSearchType = searchType;
		
		// Kept in a field so cancelAlongSearch can cancel this pending search.
		alongRoutePoiSearch = new SearchCallback(alongSearch, alongSearchListener);
		if (Log.isLoggable(LogTag.NAVI, 3)) {
			Log.i(LogTag.NAVI, " -->> , "
									+ " mapCenter = " + mapCenter + ", "
									+ " routeBase = " + routeBase.toString() + ", "
									+ " alongRoutePoiSearch = " + alongRoutePoiSearch.toString());
		}
		PoiSearchManager.getInstance().dispatch(alongRoutePoiSearch);
		return true;
	}

	/* 取消沿途搜 */
	private void cancelAlongSearch() {
		if (alongRoutePoiSearch != null) {
			alongRoutePoiSearch.cancel();
		}
	}
	
	/* 清除沿途搜 */
	public void clearAlongSearch() {
		if (hasOverlays()) {
			if (alongRoutePoiSearch != null) {
				alongRoutePoiSearch = null;
			}
			AlongSearchOverlayManager.getOverlay().clear();
			//清了上一次的沿途搜结果，视图层索引不能再指向沿途搜结果
			if (AnnotationPanelController.SingletonHolder.INSTANCE.isShowing()) {
				AnnotationPanelController.SingletonHolder.INSTANCE.hideAnnotationPanel();
			}
		}
	}

	public boolean hasOverlays() {
		return alongSearchOverlay.getPoiCount() > 0;
	}

	/**
	 * Builds the bounding box of all results plus the car position, then fits it into the screen
	 * rect inside the camera animation. For example, POIs (10,20) and (30,5) give (10,5,30,20),
	 * and a car at (40,10) widens it to (10,5,40,20). Returns early on a null or empty list.
	 */
	private void adjustMap(ArrayList<Poi> poist, final Rect screenRect) {
		if (poist == null || poist.size() == 0) {
			return;
		}
		//定义搜索结果的边界矩形
		Rect bounds = null;
		//用边界矩形框，框住当前检索结果
		for (Poi poi : poist) {
			Point p = poi.getPoint();
			if (bounds == null) {
				// The first point starts a zero-size rect; union then grows it to each later
				// point.
				bounds = new Rect(p.x, p.y, p.x, p.y);
			} else {
				bounds.union(p.x, p.y);
			}
		}
		Point currentCarPosition = LocationOverlayManager.getInstance().getPosition().toPoint();
		bounds.union(currentCarPosition.x, currentCarPosition.y);
		// The screen rect is adjusted for orientation before the animation captures it.
		ViewportUtil.adjustScreenRect(screenRect, LayoutUtils.isNotPortrait());
		final Rect boundsTemp = bounds;
		final MapCameraController cameraController = MapCameraController.getInstance();
		cameraController.startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
			@Override
			public void onEvent(MapAnimationEventInfo info) {
				switch (info.getEvent()) {
				// On the animation's START event the camera is set to elevation 90 and heading 0
				// before fitting; other events are ignored.
				case START:// 使用地图的动画进行移动-START
					cameraController.setElevation(90.0f);
					cameraController.setHeading(0f);
					cameraController.fitWorldAreaToRect(boundsTemp, screenRect);// 使矩形居中显示
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * On the first call, creates the fetcher, registers one handler and sets data preference 3.
	 * Each call replaces the handler's callback, so only the latest caller is notified. The type
	 * id is the first entry of the PoiItem's typeId, or DEFAULT_TYPE_ID when there is no PoiItem.
	 */
	public void fetchPoiDetail(Poi poi, FetchPoiDetailListener callback) {
		if (poiDetailFetcher == null) {
			poiDetailFetcher = new PoiDetailFetcher();
			poiDetailHandler = new PoiDetailHandler();
			poiDetailFetcher.addPoiDetailFetcherListener(poiDetailHandler);
			poiDetailFetcher.setDataPreference(3);
		}
		poiDetailHandler.setCallback(poi, callback);
		poiDetailFetcher.queryByEntryPointAndName(poi.getPoint(), poi.getNaviPoint(), poi
				.getName(), poi.getPoiLabelType(),
				poi.getPoiItem() != null ? poi.getPoiItem().typeId[0] : DEFAULT_TYPE_ID);
	}

	/**
	 * Maps fetcher status codes to callback results. Status 3 reports failure with null; status 4
	 * reads the fetcher's result; all other statuses are ignored.
	 */
	private class PoiDetailHandler implements PoiDetailFetcher.PoiDetailFetcherListener {
		private FetchPoiDetailListener callback;
		private Poi poi;
		@Override
		public void onPoiDetailFetcher(int status, Object obj) {
			switch (status) {
			case 3:
				if (callback != null) {
					callback.onPoiDetailResult(false, null);
				}
				break;
			case 4:
				PoiItem detailPoiItem = null;
				// Takes item 0 of result group 1 when that group is non-empty. Otherwise the Poi
				// is built from a null PoiItem.
				PoiSearchResult poiResult = poiDetailFetcher.getSearchResult();
				if (poiResult.getItemNum(1) > 0) {
					detailPoiItem = (PoiItem) poiResult.getItemByIndex(1, 0);
				}
				
				Poi resultPoi = new Poi(detailPoiItem);
				if (callback != null) {
					callback.onPoiDetailResult(true, resultPoi);
				}
				break;
			default:
				break;
			}
		}
		public void setCallback(Poi poi, FetchPoiDetailListener callback) {
			this.poi = poi;
			this.callback = callback;
		}
	}


	/** 沿途搜网络交互 */
	private ProgressUtil.OnCancelListener cancelListener = new ProgressUtil.OnCancelListener() {
		@Override
		public void onCancel() {
			ProgressUtil.dismiss(alongSearchTipId);
			cancelAlongSearch();
			alongSearchType = null;
		}
	};
	private AlongSearchOverlay alongSearchOverlay = AlongSearchOverlayManager.getOverlay();
	private int alongSearchTipId;
	private HttpHandler httpHandler;
	private Listener.GenericListener<PoiListResult> alongSearchListener = new Listener.GenericListener<PoiListResult>() {
		
		@Override
		public void onEvent(PoiListResult listEventInfo) {
			handleAlongSearchResult(listEventInfo);
		}

		/**
		 * 处理异常返回，线上线下都有可能。<br>
		 * 如果拿到正确的数据（即查询状态是RESP_NONE），则显示数据在Map上。<br>
		 */
		public void handleAlongSearchResult(PoiListResult info){
			EnumRespStatus status = info.getStatus();
			if (Log.isLoggable(LogTag.NAVI,3)) {
				Log.i(LogTag.NAVI, " 返回值状态status的值： -->> " + status);
			}
			ProgressUtil.dismiss(alongSearchTipId);
			switch (status) {
			case RESP_NONE:
				ArrayList<Poi> alongSearchPoiList = info.getPois();

				if(alongSearchPoiList == null || alongSearchPoiList.size() == 0){
					ToastUtils.showLongToast(R.string.along_search_no_result);
				}else{
					//show alongsearch pois
					setTempPoiType(alongSearchPoiList);
					showAlongSearchRelult(alongSearchPoiList);
				}
				break;
			case RESP_HTTP_ERROR:
				ToastUtils.showLongToast(R.string.along_search_no_net);
				break;
			case RESP_NO_RESULT:
				ToastUtils.showLongToast(R.string.along_search_no_result);
				break;
			case RESP_TIMEOUT:
				ToastUtils.showLongToast(R.string.along_search_time_out);
				break;
			case RESP_QUERY_CANCELED:
				ToastUtils.showLongToast(R.string.along_search_cancel);
				break;
			case RESP_OTHER_ERROR:
				ToastUtils.showLongToast("出了点小问题，错误码：" + status.getStatus());
				break;
			default:
				ToastUtils.showLongToast(R.string.along_search_no_net);
				break;
			}
		}
	};
	private SearchCallback alongRoutePoiSearch;
	private Listener.GenericListener<NaviRouteEventInfo> routeEventListener = new Listener.GenericListener<NaviRouteEventInfo>() {
		
		@Override
		public void onEvent(NaviRouteEventInfo info) {
			handleRouteEvent(info);
		}
		
		// Both route success events run the deferred keyword search if one is set, and clear the
		// keyword after starting it. Otherwise they clear the along-route results.
		public void handleRouteEvent(NaviRouteEventInfo info) {
			switch (info.getEvent()) {
			case RE_COMPLETE:// 重算成功
			case COMPLETE:// 规划成功
				if (laterAlongSearchKeyWord != null) {
					startAlongSearch(laterAlongSearchKeyWord);
					laterAlongSearchKeyWord = null;
				} else {
					clearAlongSearch();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The application context from GlobalUtil, passed to every request built here.
	 */
	private Context context = GlobalUtil.getContext();

	/**
	 * Handles one normal query. onRequestPrepared shows a progress dialog that cancels the
	 * request, and onResponse dismisses it by the stored id.
	 */
	class SearchQueryListener implements NormalQueryListener, QueryResponseListener {

		private int progressId;
		
		@Override
		public void onRequestPrepared(final NormalQueryRequest request) {
			progressId = ProgressUtil.show(new ProgressUtil.OnCancelListener() {
				@Override
				public void onCancel() {
					request.cancel();
				}
			});
		}
		
		@Override
		public void onResponse(QueryResponse response) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> MainSerachListener  onResult");
			}
			ProgressUtil.dismiss(progressId);
			if (response == null) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 请求到的数据为空");
				}
				showError("查询无结果，请更换搜索关键字!");
			} else if (response instanceof NormalQueryResponse){
				NormalQueryResponse normalQueryResponse = (NormalQueryResponse) response;
				if (normalQueryResponse.getCurrentDistrict() != null) {
					// Marks the originating request when the response carries a current district.
					normalQueryResponse.getCurrentRequest().putCallerParam("key_for_search_put_city", true);
				}
				if (normalQueryResponse.isOnline()) {
					UMengAnalysis.sendEvent("search", "返回在线搜索结果");
				} else {
					UMengAnalysis.sendEvent("search", "返回离线搜索结果");
				}
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 搜索结果返回了，数据为:" + normalQueryResponse.toString());
				}
				int statusCode = normalQueryResponse.getStatusCode();
				if (statusCode == 0) {
					// A missing or non-Boolean value counts as false.
					Object object = normalQueryResponse.getCurrentRequest().getCallerParam(KEY_IS_NEED_RETURN);
					boolean isReturned = false;
					if (object != null && object instanceof Boolean) {
						isReturned = ((Boolean) object).booleanValue();
					}
					DistrictSwapResult ds = normalQueryResponse.getDistrictSwap();
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, "-->>" + ds);
					}
					boolean isDistrict = ds != null;
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, " -->>是否行政区：" + isDistrict);
						Log.d(LogTag.QUERY, "是否返回选中的item：" + isReturned);
					}
					SuggestionProviderUtil.insertOrUpdateSuggestion(context,
							normalQueryResponse.getKeyWord(),
							5,
							normalQueryResponse.getCity());
					if (isDistrict) {
						if (isReturned) {
							// A district answer that must be returned is wrapped as a one-element
							// POI list, so showSearchResult can return it as pois.get(0).
							ArrayList<Poi> list = new ArrayList<Poi>();
							list.add(toPoi(ds));
							normalQueryResponse.setPois(list);
							showSearchResult(normalQueryResponse, statusCode, isReturned);
						} else {
							goToMapCity(response);
						}
					} else {
						// 正常数据
						showSearchResult(normalQueryResponse, statusCode, isReturned);
					}
				}
				/**
				 * 弹出提示信息
				 */
				if (!StringUtil.isNull(normalQueryResponse.getToastStr())) {
					showError(normalQueryResponse.getToastStr());
				}
			} else {
				this.showError("搜索失败，请重试!");
			}
		}

		/**
		 * 显示搜索结果
		 * @param normalQueryResponse 结果数据
		 * @param statusCode 状态码
		 * @param isReturned 是否带结果
		 */
		private void showSearchResult(final NormalQueryResponse normalQueryResponse, int statusCode, final boolean isReturned) {
			// These two values are read from the caller params but not used.
			normalQueryResponse.getCurrentRequest().getCallerParam(SEARCH_PAGE_PARA);
			normalQueryResponse.getCurrentRequest().getCallerParam(SEARCH_IN_HISTORY);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY,
						" -->> 搜索数据处理完成，转入准备转入结果列表页");
			}

			MenuMode menuMode = MenuMode.NORMAL;
			BackStackManager bsm = BackStackManager.getInstance();
			BasePage page = bsm.getCurrent();
			PageData pd = page.getPageData();
			// When the current page holds SearchPageData, its result mode is used; in any mode
			// other than RETURN, skipTag(20, 2) is applied to the back stack.
			if(pd instanceof SearchPageData){
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 设置了清楚历史");
				}
				menuMode = ((SearchPageData) pd).getResultListMode();
				if (menuMode != MenuMode.RETURN) {// 不是返回的结果列表就清空历史
					bsm.skipTag(20, 2);
				}
			}
			ArrayList<Poi> pois = normalQueryResponse.getPois();
			// A district swap reaches here only through the wrapped one-POI branch of onResponse,
			// so pois.get(0) exists. That POI is handed back to the search page, which then
			// closes.
			if (normalQueryResponse.getDistrictSwap() != null) {
				// 如果返回的信息是行政区划，直接调到目标界面
				BasePage returPage = BackStackManager.getInstance().getCurrent();
				PageData currentData = returPage.getPageData();
				if (currentData instanceof SearchPageData) {
					((SearchPageData) currentData).setPoiReturn(pois.get(0));
					returPage.setResult(Activity.RESULT_OK, currentData);
					PageManager.back();
					return;
				}
			}
			// 如果返回的是点，直接调到目标界面
			if (menuMode == MenuMode.RETURN&&(pois!=null)&&(pois.size()==1)) {
				RoutePlanPage routePlanPage = new RoutePlanPage();
				BasePage currentPage = BackStackManager.getInstance().getCurrent();
				if(currentPage instanceof AbsSearchPage){
					AbsSearchPage searchPage = (AbsSearchPage)currentPage;
					RoutePlanPage.RoutePlanData pageData = routePlanPage.getPageData();
					pageData.setPois(searchPage.getPageData().getRoutePois());
					pageData.setPoiReturn(pois.get(0));
					pageData.setSpecifyPoiPurpose(searchPage.getPageData().getSpecifyPoiPurpose());
					pageData.setAutoNavi(0);
					BackStackManager.getInstance().getCurrent()
							.setResult(Activity.RESULT_OK, pageData);
					PageManager.back();
					return;
				}
			}
			String kword = normalQueryResponse.getKeyWord();
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				if(pois != null && pois.size()>=1){
					Log.d(LogTag.QUERY, " -->> menuMode = " + menuMode + ",pois.size() = " + pois.size() + ",pois.first.name = " + pois.get(0).getFitName() + "keyword = " + kword);
				}
			}
			// 点精确匹配返回
			if(menuMode==MenuMode.RETURN&&(pois!=null)&&(pois.size()>=1)&&(kword.equals(pois.get(0).getFitName()))){
				int i;
				for(i=1;i<pois.size();i++){
					if(kword.equals(pois.get(i).getFitName())){
						break;
					}
				}
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> keyword = "+kword+",i = "+i+"pois.size() = "+pois.size());
				}
				if(i == pois.size()){
					RoutePlanPage routePlanPage = new RoutePlanPage();
					BasePage currentPage = BackStackManager.getInstance().getCurrent();
					if(currentPage instanceof AbsSearchPage){
						AbsSearchPage searchPage = (AbsSearchPage)currentPage;
						RoutePlanPage.RoutePlanData pageData = routePlanPage.getPageData();
						pageData.setPois(searchPage.getPageData().getRoutePois());
						pageData.setPoiReturn(pois.get(0));
						pageData.setSpecifyPoiPurpose(searchPage.getPageData().getSpecifyPoiPurpose());
						pageData.setAutoNavi(0);
						BackStackManager.getInstance().getCurrent()
								.setResult(Activity.RESULT_OK, pageData);
						PageManager.back();
						return;
					}
				}
			}

			// Page changes are posted to the main handler. The no-POI page opens only when there
			// are no POIs and at least one correction, city distribution or suggested city exists;
			// an empty answer with none of these still opens the result page.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					List<Poi> pois = normalQueryResponse.getPois();
					List<String> corrections = normalQueryResponse.getCorrections();
					List<CityDistribution> cityDistributions = normalQueryResponse.getCities();
					List<SimpleCity> suggestCities = normalQueryResponse.getSuggestCities();
					//如果数据为空
					boolean isPoisTrulyNull = pois == null || pois.size() == 0;
					//如果建议词不为空
					boolean hasCorrectionWords = corrections != null && corrections.size() > 0;
					boolean hasCitySuggests = cityDistributions != null && cityDistributions.size() > 0;
					boolean hasSuggestCities = suggestCities != null&&suggestCities.size()>0 ;
					boolean isPoisNull = isPoisTrulyNull &&
							(hasCorrectionWords || hasCitySuggests||hasSuggestCities);
					if (isPoisNull) {
						SearchNoPoiPage searchNoPoiPage = new SearchNoPoiPage();
						searchNoPoiPage.getPageData().setQueryResponse(normalQueryResponse);
						PageManager.goForResult(searchNoPoiPage,2);
					} else {
						SearchResultPage searchResultPage = new SearchResultPage();
						searchResultPage.getPageData().setQueryResponse(normalQueryResponse);

						if(Log.isLoggable(LogTag.QUERY_DATA,2)){
							Log.d(LogTag.QUERY_DATA, " -->> data = " + normalQueryResponse.getPoisName());
						}
						// Returned searches open the result page for a result with request code 2;
						// others open it normally.
						if(isReturned) {
							PageManager.goForResult(searchResultPage,2);
							if (Log.isLoggable(LogTag.QUERY, 3)) {
								Log.i(LogTag.QUERY, " -->> goForResult SearchResultPage");
							}
						} else {
							PageManager.go(searchResultPage);
							if (Log.isLoggable(LogTag.QUERY, 3)) {
								Log.i(LogTag.QUERY, " -->> go SearchResultPage");
							}
						}
					}
				}
			});
		}

		/**
		 * Returns the given list as is.
		 */
		protected List<Poi> filterPois(List<Poi> pois) {
			return pois;
		}

		/**
		 * 创建占位的数据page，为以后懒加载使用;
		 * @param pois 搜索结果
		 * @param reset 是否重置
		 * @return 数据列表
		 */
		public List<Poi> createPlaceholderPois(List<Poi> pois, boolean reset) {
			List<Poi> list = new LinkedList<Poi>();
			if (pois != null && pois.size() != 0) {
				int count = pois.size();
				for (int i = 0; i < count; i++) {
					list.add(null);
				}
			}
			return list;
		}

		public void showError(String error) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.ds(LogTag.QUERY, " -->> 搜索产生错误，错误信息：" + error);
			}
			// Uses the UI-thread toast variant, while showToast posts a short toast to the main
			// handler itself.
			ToastUtils.showLongToastOnUiThread(error);
		}

		public void showToast(final String error) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShortToast(error);
				}
			});
		}
	}

	/**
	 * <p>
	 * 说明：根据关键词请求联想结果的回调接口
	 * </p>
	 * 
	 */
	class SuggestQueryListener implements QueryResponseListener {
		Listener.GenericListener listener;
		
		public void setListener(Listener.GenericListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResponse(QueryResponse queryResponse) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY,
						" -->> " + queryResponse.toString());
			}
			SuggestQueryResponse response = (SuggestQueryResponse) queryResponse;
			try {
				List<Suggest> suggestList = response.getSuggestPois();
				if(Log.isLoggable(LogTag.QUERY_DATA,2) && suggestList != null) {
					String str = " -->> suggestPois = [";
					for(Suggest s:suggestList) {
						str += (s != null ? s.getName() : null)+",";
					}
					str += "]";
					Log.d(LogTag.QUERY_DATA, str);
					LogUtil.printConsole(str);
				}
				// Numbers only suggests with an empty search type, in order from 0. For example,
				// [A(empty), B("bus"), C(empty)] gives A=0 and C=1, and B keeps its own position.
				// Null entries are dropped and reported to analytics together with the request's
				// query parameters.
				if (response != null && suggestList != null) {
					ArrayList<Suggest> suggestAs = new ArrayList<Suggest>();
					int i = -1;
					for (Suggest suggest : suggestList) {
						if(Log.isLoggable(LogTag.QUERY_DATA,2)) {
							String str = " -->> suggest searchType = " + (suggest != null ? suggest.getSearchType() : null);
							Log.d(LogTag.QUERY_DATA, str);
							LogUtil.printConsole(str);
						}
						if (suggest != null && StringUtil.isNull(suggest.getSearchType())) {
							suggest.setPoi_position(++i);
						}
						if(suggest != null){
							suggestAs.add(suggest);
						}else{
							// 建议词遇到错误的输入再给友盟上报一下
							BaseRequest currentRequest = response.getCurrentRequest();
							StringBuilder b = new StringBuilder();
							b.append("suggest list has Null:").append("\n");
							b.append("params:").append("\n");
							Map<String, String> queryParams = currentRequest.getQueryParams();
							Set<String> keySet = queryParams.keySet();
							for(String key : keySet){
								b.append("    key = ").append(key).append(",");
								b.append("value = ").append(queryParams.get(key)).append("\n");
							}
							UMengAnalysis.reportErrorForMapbar("error", NaviApplication.getApplication(null), b.toString());
						}
					}
					// Reads back the keyword stored as "highLight" in getSuggests; it is sent only
					// with a RESULT_OK event.
					String key = (String) queryResponse.getCurrentRequest().getCallerParam("highLight");
					if (suggestAs != null && suggestAs.size() > 0) {

						// 有提示词
						SuggestEvent info = new SuggestEvent(SuggestStatus.RESULT_OK, suggestAs, key);
						listener.onEvent(info);
					} else {
						// 无提示词
						SuggestEvent info = new SuggestEvent(SuggestStatus.RESULT_NULL, null, null);
						listener.onEvent(info);
					}
				} else {
					// 没有联想词
					SuggestEvent info = new SuggestEvent(SuggestStatus.RESULT_NULL, null, null);
					listener.onEvent(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onEvent(new SuggestEvent(SuggestStatus.RESULT_JSON_ERROR, null, null));
				}
			}
			// Runs after every response, detaching and dropping any stored HTTP handler.
			if (httpHandler != null) {
				httpHandler.setHttpHandlerListener((HttpHandler.HttpHandlerListener) null);
				httpHandler = null;
			}
		}
	}

	/**
	 * Chooses the suggestMethod name in getSuggests; a null listener skips the choice.
	 */
	public enum SuggestType {
		/** 普通联想词 */
		TYPE_KEYWORD,
		/** 公交线路联想词 */
		TYPE_BUS_LINE,
		/** 公交车站联想词 */
		TYPE_BUS_STATION,
	}
	
	/** 联想词结果状态 */
	public enum SuggestStatus {
		/** 违反类别二 */
		RESULT_VIOLATION_ERROR_CLASS_TWO,
		/** 空结果 */
		RESULT_NULL,
		/** 超时 */
		RESULT_TIME_OUT,
		/** 网络错误 */
		RESULT_NET_ERROR,
		/** json错误 */
		RESULT_JSON_ERROR,
		/** 找到结果 */
		RESULT_OK
	}

	/**
	 * 发送搜索联想词事件<br>
	 * {@link SuggestStatus}:联想词结果的各种状态类型
	 * 
	 */
	public static class SuggestEvent extends BaseEventInfo<SuggestStatus> {

		private List<Suggest> suggestAs;
		private String key;

		public SuggestEvent(SuggestStatus status, List<Suggest> a, String key) {
			this.suggestAs = a;
			this.key = key;
			setEvent(status);
		}

		/**
		 * <p>
		 * 函数说明：返回搜索联想结果
		 * </p>
		 */
		public List<Suggest> getSuggests() {
			return this.suggestAs;
		}

		/**
		 * <p>
		 * 函数说明：返回高亮关键词
		 * </p>
		 */
		public String getKeyword() {
			return this.key;
		}
	}
	
	/**
	 * poi详情查询结果回调
	 */
	public static interface FetchPoiDetailListener {
		public void onPoiDetailResult(boolean success, Poi data);
	}

}
