package com.ellaza.android.viewer.search;

import android.graphics.Point;
import android.widget.ScrollView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchCityController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer2;

import java.lang.annotation.Annotation;
import java.util.Arrays;

/**
 * Search around a point (the page's centre POI, else the map's): the common kinds on top and
 * blocks of kinds by category; a tap searches that kind nearby.
 */
public class SearchNearbyViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {
	private static final String[] TOP = { "美食", "酒店", "加油站", "停车场", "银行", "景点", "公交站", "厕所" };
	private static final String[][] FUNCS = {
			{ "美食", "中餐", "西餐", "快餐", "火锅", "咖啡" },
			{ "住宿", "酒店", "宾馆", "快捷酒店" },
			{ "休闲娱乐", "景点", "公园", "电影院", "KTV" },
			{ "交通设施", "加油站", "停车场", "公交站", "地铁站", "充电站" },
			{ "生活服务", "银行", "ATM", "医院", "药店", "超市" } };

	TitleViewer titleViewer = new TitleViewer();
	TitleViewer2 titleViewer2 = new TitleViewer2();
	NearbyGradViewer nearbyGradViewer = new NearbyGradViewer();
	FuncViewer foodFunc = new FuncViewer();
	FuncViewer hotelFunc = new FuncViewer();
	FuncViewer funnyFunc = new FuncViewer();
	FuncViewer trafficFunc = new FuncViewer();
	FuncViewer serverFunc = new FuncViewer();
	SuggestViewer suggestViewer = new SuggestViewer();
	ScrollView gridContainer;
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		if (annotationProvider == null) {
			annotationProvider = SearchNearbyViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = SearchNearbyViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = SearchNearbyViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	public SearchNearbyPage.SearchNearbyPageData getNearbyPageData() {
		return (SearchNearbyPage.SearchNearbyPageData) getPageData();
	}

	@Override
	public void appear() {
		if (isInitOrientation()) {
			titleViewer.setText("周边搜索", TitleViewer.TitleArea.MID);
			nearbyGradViewer.setItems(Arrays.asList(TOP), null);
			nearbyGradViewer.setOnItemClickListener(kindListener);
			FuncViewer[] funcs = { foodFunc, hotelFunc, funnyFunc, trafficFunc, serverFunc };
			for (int i = 0; i < funcs.length; i++) {
				funcs[i].setTitle(FUNCS[i][0], Arrays.asList(FUNCS[i]).subList(1, FUNCS[i].length));
				funcs[i].setOnItemClickListener(kindListener);
			}
			suggestViewer.setSuggestVisible(false);
		}
		if (getNearbyPageData() != null && getNearbyPageData().getNearby() != null && isDataChange()) {
			searchNearby(getNearbyPageData().getNearby());
		}
	}

	private final GradViewer.OnItemClickListener kindListener = new GradViewer.OnItemClickListener() {
		@Override
		public void onItemClick(int index, String title) {
			searchNearby(title);
		}
	};

	/** Searches a kind around the centre point. */
	public void searchNearby(String kind) {
		Poi center = getNearbyPageData() == null ? null : getNearbyPageData().getCenterPoi();
		Point point = center != null && center.isAvailable() ? center.getPoint() : null;
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords(kind);
		bean.setUserNearby(true);
		bean.setUseLocation(true);
		bean.setSearchPoint(point);
		bean.setArea(getNearbyPageData() == null ? null : getNearbyPageData().getArea());
		bean.setVisitorSrc(NormalQueryRequest.VISITOR_SRC_SEARCH_NEARBY_QUICK_TYPE);
		String city = center != null ? center.getCity() : null;
		if (city == null && point != null) {
			city = SearchCityController.InstanceHolder.INSTANCE.getCityName(point);
		}
		bean.setCity(city);
		bean.setNeedReturn(getNearbyPageData() != null && getNearbyPageData().isNeedReturn());
		SearchController.SingletonHolder.INSTANCE.searchByBean(bean);
	}
}
