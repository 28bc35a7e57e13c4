/*
 * Finds parking lots near a route's destination and shows up to five of them on the parking
 * overlay once both the search result and the end of routing have arrived. search() records the
 * destination, clears any earlier overlay and request, and starts a keyword query around the
 * destination. The query callback filters the returned POIs into parkingPois and raises
 * hasGotResult, while markRouted() raises hasRouted. Both paths call tryApplyResults(), so the two
 * events may arrive in either order, and the overlay is shown only after the second one while
 * navigation-related status is active. exitParkingSearch() resets all of this state.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.manager.overlay.PoiItemConverter;
import com.ellaza.android.query.QueryResponseListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.util.ArrayList;

/**
 * 搜索并显示终点附近的停车场
 */
public class ParkingSearch {
	/**
	 * Filtered results for the current destination, holding at most five POIs; filled by
	 * filterParking and shown by tryApplyResults.
	 */
	private ArrayList<Poi> parkingPois;
	/**
	 * Destination of the latest search. The callback compares it by reference with the POI its own
	 * query was made for, so after a later search() or exitParkingSearch() any older response is
	 * dropped.
	 */
	private Poi endPoi;
	/**
	 * Maximum distance from the destination, in the units returned by GISUtils.calculateDistance,
	 * for a parking POI to be kept.
	 */
	private static final int PARKING_RADIUS = 500 ;
	private NormalQueryRequest queryRequest;
	/**
	 * This flag and hasRouted join the asynchronous query with the routing. Each is set by its own
	 * event, and both are reset together once results have been applied.
	 */
	private boolean hasGotResult = false;
	private boolean hasRouted = false;
	private PoiItemConverter.ParkingOverlay parkingOverlay;
	private ParkingSearch(){
		hasGotResult = false;
		hasRouted = false;
		parkingOverlay = PoiItemConverter.ParkingOverlay.getInstance();
		parkingPois = new ArrayList<Poi>();
	}
	
	/**
	 * Holder.
	 */
	public static final class ParkingSearchHolder {
		public static final ParkingSearch INSTANCE = new ParkingSearch();

	}

	/**
	 * Called by RouteNavigator when routing completes, fails or is cancelled. It marks the routing
	 * side of the join as done and then tries to show the results.
	 */
	protected void markRouted(){
		hasRouted = true;
		tryApplyResults();
	}
	
	private void tryApplyResults(){
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			final boolean active = NaviStatus.NAVI_RELATED.isActive();
			final boolean gotResult = hasGotResult;
			final boolean rtd = hasRouted;
			final int size = parkingPois.size();
			Log.d(LogTag.QUERY," -->> , this = " + this
					+ ",  NaviStatus.NAVI_RELATED.isActive() = " + active
					+ ",  hasGotResult = " + gotResult
					+ ",  hasRouted = " + rtd
					+ ",  parkingPois.size() = " + size);
		}
		// The flags are reset only inside this branch, so while navigation-related status is
		// inactive both stay raised. A search that found nothing still consumes the flags without
		// showing the overlay.
		if(NaviStatus.NAVI_RELATED.isActive()&& hasGotResult && hasRouted){
			if(parkingPois.size()>0){
				parkingOverlay.show(parkingPois);
			}
			hasGotResult=false;
			hasRouted=false;
		}
	}
	
	public void cleanAllParking(){
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", cleanAllParking()");
		}
		// Clears the overlay and the previous request's results but keeps parkingPois and endPoi;
		// exitParkingSearch clears those as well.
		parkingOverlay.clear();
		if(queryRequest!=null){
			queryRequest.clearSearchResult();
			queryRequest=null;
		}
	}
	/**
	 * 退出停车场搜索, 清除所有数据
	 */
	public void exitParkingSearch (){
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", exitParkingSearch, clean all data ");
		}
		hasGotResult = false;
		hasRouted = false;
		parkingPois.clear();
		endPoi = null;
		cleanAllParking();
	}
	
	/**
	 * Called on routing START with the current destination. Walk navigation gets no parking
	 * search, and a null destination leaves the previous endPoi in place.
	 */
	protected void search(final Poi endPoi) {
		if (NaviStatus.NAVI_WALK.isActive()) {
			return;
		}
		if (endPoi == null) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", endPoi is null, cancel");
			}
			return;
		}else {
			this.endPoi = endPoi;
		}
		// Drops the overlay and any request left over from a previous destination before starting
		// a new query.
		cleanAllParking();
		if (parkingPois.size()>0) {
			parkingPois.clear();
		}
		final SearchInfoBean searchePOIInfoBean = new SearchInfoBean();
		searchePOIInfoBean.setKeyWords("停车场");
		searchePOIInfoBean.setVisitorSrc("10010");
		searchePOIInfoBean.setCity(endPoi.getCity());
		// The query is centred on the destination point rather than on the user, so the radius
		// filter below measures from the same point.
		searchePOIInfoBean.setUserNearby(true);
		searchePOIInfoBean.setSearchPoint(endPoi.getPoint());
		searchePOIInfoBean.setUseLocation(true);
		// Each query gets its own callback carrying the destination it was made for; this is how
		// stale responses are recognised.
		final ParkingQueryCallback queryCallback = new ParkingQueryCallback();
		queryCallback.setQueryEndPoi(endPoi);
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", bean = " + searchePOIInfoBean);
		}
		queryRequest = SearchController.SingletonHolder.INSTANCE.createNormalQueryRequest(searchePOIInfoBean, queryCallback);
	}
	
	/**
	 * Appends the POIs that lie within PARKING_RADIUS of endPoi, in response order, and stops at
	 * five. Example: distances 120, 800 and 300 keep the first and the third. It does not clear
	 * the list first and relies on search() having emptied it.
	 */
	private void filterParking(ArrayList<Poi> pois){
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			int size = pois == null ? 0 : pois.size();
			Log.d(LogTag.QUERY," -->> , this = " + this 
					+ ", pois.size() = " + size );
		}
		if(pois==null || pois.size()<=0){
			// An empty response clears the list, and nothing is shown.
			parkingPois.clear();
			return;
		}
		// 只保留终点附近的前 5 个停车场
		for (Poi poi : pois) {
			if(GISUtils.calculateDistance(poi.getPoint(), endPoi.getPoint()) <= PARKING_RADIUS){
				parkingPois.add(poi);
			}
			// The check runs after each add, so the list never grows past five.
			if(parkingPois.size()>=5){
				return ;
			}
		}
	}
	private class ParkingQueryCallback implements QueryResponseListener{
		private Poi queryEndPoi;
		public Poi getQueryEndPoi() {
			return queryEndPoi;
		}
		public void setQueryEndPoi(Poi queryEndPoi) {
			this.queryEndPoi = queryEndPoi;
		}
		@Override
		public void onResponse(QueryResponse queryResponse) {
			if (queryResponse == null) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return null ");
				}
			} else if (queryResponse instanceof NormalQueryResponse) {
				NormalQueryResponse normalQueryResponse = (NormalQueryResponse) queryResponse;
				if (normalQueryResponse.getStatusCode() == 0) {
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return succeed ");
					}
					// This is a reference comparison, so a response for an older destination
					// neither sets hasGotResult nor changes parkingPois.
					if(endPoi ==  getQueryEndPoi()){
						filterParking(normalQueryResponse.getPois());
						hasGotResult = true;
						tryApplyResults();
					}else if(endPoi!=null){
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							String oriPoi = String.valueOf(getQueryEndPoi().getPoint());
							String curpoi = String.valueOf(endPoi.getPoint());
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: endPoi has changed "
									+".queryEndPoi= "+oriPoi+", oriEndPoi = "+curpoi);
						}
					}else {
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: endPoi is null! ");
						}
					}
				} else {
					if (Log.isLoggable(LogTag.QUERY, 2)) {
						Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return failed ");
					}
				}
			} else {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query error ");
				}
			}
		}
	}
}
