/*
 * Entry point for route planning: it builds or edits the start, via and end POIs, triggers route
 * calculation and reacts to routing state. routeToPoi, routeFromTo and routeWithVias build a fresh
 * RoutePoisInfo and queue a RouteTask on RouteTaskQueue. The editing methods change the
 * RoutePoisInfo returned by routeManager.cleanup() in place and then call refreshRoute(), which
 * calculates through routeManager.startNavi. The inner listener, registered on routeManager in the
 * constructor, shows and dismisses the loading dialog and drives ParkingSearch. START begins a
 * parking search for the destination, and CANCEL, FAIL and COMPLETE mark routing as done. Bus mode
 * makes both routing paths return without doing anything.
 */
package com.ellaza.android.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialogUtil;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 路线定制器
 */
public class RouteNavigator {

	/**
	 * Holder.
	 */
	public static class RouteNavigatorHolder {
		/**
		 * Created through the holder-class idiom on the first getInstance() call, so the
		 * constructor, and with it the listener registration, runs once.
		 */
		private static final RouteNavigator INSTANCE = new RouteNavigator();
	}

	/**
	 * 获取单例.
	 * 
	 * @return
	 */
	public static RouteNavigator getInstance() {
		return RouteNavigatorHolder.INSTANCE;
	}

	/**
	 * Held in a field so the instance registered in the constructor stays referenced by this
	 * singleton.
	 */
	private final Listener.GenericListener<NaviRouteEventInfo> eventListener;

	/**
	 * 路线通路,管理车,步行,公交,多种方式.
	 */
	public NaviRouteManager routeManager;
	
	private RouteNavigator() {
		eventListener = new RouteStateListener();
		routeManager = NaviRouteManager.getInstance();
		routeManager.addRouteListener(eventListener);
	}
	
	/**
	 * Only the end POI is set on the new RoutePoisInfo; start and vias are left as RoutePoisInfo
	 * initialises them.
	 */
	public void routeToPoi(Poi endPoi,final Listener.GenericListener<RouteEventInfo> listener) {
		RoutePoisInfo routePoisInfo=new RoutePoisInfo();
		routePoisInfo.setEndPoi(endPoi);
		startRoute(routePoisInfo,listener);
	}
	
	public void routeFromTo(@Nullable Poi startPoi,@NonNull Poi endPoi, final Listener.GenericListener<RouteEventInfo> listener) {
		routeWithVias(startPoi, endPoi, null, listener);
	}
	
	/**
	 * A null start, or a null or empty via list, leaves those fields of the new RoutePoisInfo
	 * untouched.
	 */
	public void routeWithVias(@Nullable Poi startPoi,@NonNull Poi endPoi,
			@Nullable ArrayList<Poi> viaPois,
			 final Listener.GenericListener<RouteEventInfo> listener) {
		RoutePoisInfo routePoisInfo=new RoutePoisInfo();
		if (startPoi!=null) {
			routePoisInfo.setStartPoi(startPoi);
		}
		routePoisInfo.setEndPoi(endPoi);
		if (viaPois!=null&&viaPois.size()>0) {
			routePoisInfo.setViaPois(viaPois);
		}
		startRoute(routePoisInfo,listener);
	}
	
	/**
	 * Queues the work instead of calculating directly: RouteTaskQueue runs tasks one at a time and
	 * reports to the listener. In bus mode it returns silently, and the listener then receives no
	 * event.
	 */
	public void startRoute(RoutePoisInfo routePoisInfo, final Listener.GenericListener<RouteEventInfo> listener) {
		if (RoutePlanViewer.sBusMode) {
			return;
		}
		// Any route that isNormalRoute() rejects is flagged with setHomeOrCompanyOrTmcRoute(true)
		// before it is queued.
		if (!routePoisInfo.isNormalRoute()) {
			routePoisInfo.setHomeOrCompanyOrTmcRoute(true);
        }
        //设置步行
        routePoisInfo.setWalkMode(NaviStatus.NAVI_WALK.isActive());
		RouteTask task = new RouteTask(routePoisInfo, listener);
		RouteTaskQueue.getInstance().enqueueTask(task);
	}
	
	/**
	 * Toggles a via point on the current route. The first via whose generateKey() equals the given
	 * POI's key is removed; if none matches, Poi.clonePOI(viaPoi) is appended. Either way the
	 * route is recalculated. Any pending map pick is cancelled first.
	 */
	public void toggleViaPoi(final Poi viaPoi){
		MapPickManager.cancelPick();
		// 已存在的途经点再次选择时移除,否则添加
		ArrayList<Poi> viaPois=routeManager.cleanup().getViaPois();
		for (int i = 0; i < viaPois.size(); i++) {
			Poi poi=viaPois.get(i);
			if (poi.generateKey().equals(viaPoi.generateKey())) {
				// Returning right after the removal means the shifted indices are never iterated.
				viaPois.remove(i);
				refreshRoute();
				return;
			}
		}
		viaPois.add(Poi.clonePOI(viaPoi));
		refreshRoute();
	}
	
	/**
	 * While navigation-related status is active, the end is changed in place and the route is
	 * recalculated. Otherwise a RoutePlanPage is opened with the POI as its terminal and autoNavi
	 * set to 1, which leaves the calculation to that page.
	 */
	public void goToEndPoint(Poi newEndPoint){
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
				Log.i(LogTag.LIGHT_NAVI,"导航相关状态，直接更改终点");
			}
			RouteNavigator.getInstance().setEndPoint(newEndPoint);
		}else {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
				Log.i(LogTag.LIGHT_NAVI,"非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
			}
			RoutePlanPage routePlanPage = new RoutePlanPage();
			RoutePlanPage.RoutePlanData routePlanPageData = routePlanPage.getPageData();
			routePlanPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
			routePlanPageData.setPoi(newEndPoint);
			routePlanPageData.setAutoNavi(1);
			PageManager.go(routePlanPage);
		}
	}
	
	/**
	 * Uses the same split as goToEndPoint. With a null vias array the page receives only the
	 * terminal; otherwise it receives both the vias and the end.
	 */
	public void goToEndWithVias(Poi endPoi,Poi...viasInput){
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
				Log.i(LogTag.LIGHT_NAVI,"导航相关状态，直接更改终点");
			}
			RouteNavigator.getInstance().setEndAndVias(endPoi, viasInput);
		}else {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
				Log.i(LogTag.LIGHT_NAVI,"非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
			}
			RoutePlanPage routePlanPage = new RoutePlanPage();
			RoutePlanPage.RoutePlanData routePlanPageData = routePlanPage.getPageData();
			if (viasInput!=null) {
				routePlanPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.VIAS_AND_END);
				routePlanPageData.setPois(viasInput);
				routePlanPageData.setPoi(endPoi);
			}else {
				routePlanPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
				routePlanPageData.setPoi(endPoi);
			}
			routePlanPageData.setAutoNavi(1);
			PageManager.go(routePlanPage);
		}
	}
	
	/**
	 * 设置目的地,会自动删除重复的途径点.
	 * 
	 * @param endPoi
	 */
	public void setEndAndVias(Poi endPoi,Poi...vias) {
		// Existing vias are cleared before the new ones are set, so with vias null the route ends
		// up with no vias.
		RoutePoisInfo routePlanInfo = routeManager.cleanup();
		ArrayList<Poi> viaPois = routePlanInfo.getViaPois();
		viaPois.clear();
		routePlanInfo.setEndPoi(endPoi);
		if (vias!=null) {
			ArrayList<Poi> pois=new ArrayList<Poi>();
			pois.addAll(Arrays.asList(vias));
			// Example: vias A and B, where B has the same key as endPoi, leave only A.
			removeMatchingPois(pois, endPoi);
			routePlanInfo.setViaPois(pois);
		}
		if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
			Log.i(LogTag.LIGHT_NAVI,"set end point");
		}
		refreshRoute();
	}

	/** 删除与终点重合的途径点 */
	private void removeMatchingPois(List<Poi> vias, Poi endPoi) {
		ArrayList<Poi> poisToRemove=new ArrayList<>(vias.size());
		Poi.PoiKey key = endPoi.generateKey();
		for (Poi via : vias) {
			if (via.generateKey().equals(key)) {
				poisToRemove.add(via);
			}
		}
		vias.removeAll(poisToRemove);
	}

	/**
	 * 设置目的地,会自动删除重复的途径点.
	 * 
	 * @param endPoi
	 */
	public void setEndPoint(Poi endPoi) {
		// Keeps the existing vias but drops any that coincide with the new end.
		RoutePoisInfo routePlanInfo = routeManager.cleanup();
		routePlanInfo.setEndPoi(endPoi);
		
		ArrayList<Poi> viaPois = routePlanInfo.getViaPois();
		removeMatchingPois(viaPois, endPoi);
		
		if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
			Log.i(LogTag.LIGHT_NAVI,"set end point");
		}
		refreshRoute();
	}
	
	/**
	 * 重设终点,即清除经过点,重新算路.
	 * 
	 * @param endPoint
	 */
	public void resetEndPoint(Poi endPoint) {
		// Vias are cleared before setEndPoint, so only the start and the new end remain.
		routeManager.cleanup().getViaPois().clear();
		setEndPoint(endPoint);
	}
	
	/**
	 * 反转终点与起点
	 */
	public void reverseRoute(){
		if (NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("walk_route", "步行_路线详情_查看返程");
		}
		// Start and end are swapped and the via order is reversed, so the return trip passes the
		// vias in reverse sequence.
		RoutePoisInfo routePlanInfo = routeManager.cleanup();
		Poi oldEndPoi = routePlanInfo.getEndPoi();
		routePlanInfo.setEndPoi(routePlanInfo.getStartPoi());
		routePlanInfo.setStartPoi(oldEndPoi);
		ArrayList<Poi> viaPois = routePlanInfo.getViaPois();
		if (viaPois != null) {
			Collections.reverse(viaPois);
		}
		
		refreshRoute();
	}

	/**
	 * 重新算路.
	 * 
	 */
	public void refreshRoute() {
		// Passing null means no NaviConfig: navigateRoute logs "null" and hands null to startNavi.
		RouteNavigator.this.navigateRoute(null);
	}

	/**
	 * Id returned by LoadingDialogUtil.show on START; the dialog is dismissed with it on CANCEL,
	 * FAIL or COMPLETE.
	 */
	int loadingId;
	/**
	 * Cancelling the loading dialog calls routeManager.endSimulation().
	 */
	private LoadingDialogUtil.OnCancelListener cancelListener = new LoadingDialogUtil.OnCancelListener() {
		@Override
		public void onCancel() {
			if (Log.isLoggable(LogTag.LOADING, 3)) {
				Log.i(LogTag.LOADING, "取消算路。。。cancle listener on cancle");
			}
			routeManager.endSimulation();
		}
	};
	
	/**
	 * 按当前的起终点与途经点算路, 步行距离过远时只做提示.
	 * 
	 * @param naviConfig
	 */
	public void navigateRoute(@Nullable NaviConfig naviConfig){
		// Calculates directly through routeManager rather than through the task queue, using
		// whatever start, vias and end are currently held in routeManager.cleanup().
		if (RoutePlanViewer.sBusMode) {
        	return;
		}
		// In walk mode, a straight-line distance over 50000 (in GISUtils units) only shows a
		// toast, and nothing is calculated.
		if (isTooFarForWalk(routeManager.cleanup())) {
			ToastUtils.showShortToast("距离过远，建议选择公交或驾车");
			return;
		}
		
		
		boolean isWalkActive = NaviStatus.NAVI_WALK.isActive();
		if (Log.isLoggable(LogTag.NAVI, 2)) {
			Log.d(LogTag.NAVI, " -->> isWalkActive = " + isWalkActive);
		}
		
	    
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				String routeStart;
				if (naviConfig==null) {
					routeStart="navigationRoute方法 null";
				}else {
					routeStart="navigationRoute方法 targetPage:"+naviConfig.getTargetPage().getClass().getSimpleName()+"; useMineConfig:"+naviConfig.useMineConfig();
				}
				Log.i(LogTag.ROUTE,routeStart);
			}
			// Walk mode and restriction mode are applied to the current RoutePoisInfo just before
			// calculation, so state that changed since it was built takes effect.
			RoutePoisInfo routePoisInfo = routeManager.cleanup();
			routePoisInfo.setWalkMode(isWalkActive);
        	routePoisInfo.setRestrictionMode();
			routeManager.startNavi(naviConfig);
			// The destination is recorded in history as soon as calculation starts, whatever its
			// outcome.
			FavoriteProviderUtil.recordHistory(GlobalUtil.getContext(), routeManager.cleanup().getEndPoi());
	}
	
	
	private boolean isTooFarForWalk(RoutePoisInfo routePoisInfo) {
		// Because of short-circuit evaluation, the distance is computed only in walk mode; only
		// then must the start and end POIs be present.
		boolean isTooFar = NaviStatus.NAVI_WALK.isActive()
				&& GISUtils.calculateDistance(routePoisInfo.getStartPoi()
						.getPoint(), routePoisInfo.getEndPoi().getPoint()) > 50000;
		return isTooFar;
	}

	/**
	 * 算路状态监听, 控制加载框与终点停车场搜索.
	 */
	private class RouteStateListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onRouteEvent((NaviRouteEventInfo)eventInfo);
		}
		
		public void onRouteEvent(NaviRouteEventInfo eventInfo) {
			// START pairs with the finishing events: the dialog shown at START is dismissed by
			// whichever of CANCEL, FAIL or COMPLETE follows it.
			switch (eventInfo.getEvent()) {
			case START:
				loadingId = LoadingDialogUtil.show(cancelListener, R.string.routing);
				// The parking search runs alongside routing; its results appear only after
				// markRouted is called below.
				ParkingSearch.ParkingSearchHolder.INSTANCE.search(routeManager.cleanup().getEndPoi());
				break;
			// CANCEL has no break, so it falls through to markRouted as well. Parking results can
			// therefore still be shown after a cancelled routing.
			case CANCEL:
				if (BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage) {
					PageManager.back();
				}
				// 取消后同样关闭加载框
			case FAIL:
			case COMPLETE:
				LoadingDialogUtil.dismiss(loadingId);
				ParkingSearch.ParkingSearchHolder.INSTANCE.markRouted();
				break;
			default:
				break;
			}
		}
		
	}
}
