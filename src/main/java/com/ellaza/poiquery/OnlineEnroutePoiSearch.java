/*
 * Adds parameters for the online variant of the en-route search: the route as a link array or as a
 * RouteBase, a start distance, separate search distances on highway and non-highway roads, and a
 * diffusion distance. Like the offline subclass, it relies on the native object created by the
 * base constructor. Each call is guarded on mHandle, and the method only logs instead of calling
 * native code when the handle is zero.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.Logger;
import com.ellaza.navi.RouteBase;

public class OnlineEnroutePoiSearch extends EnroutePoiSearch {
	/**
	 * Separate from the base class's private TAG, so base methods such as query still log under
	 * the base tag.
	 */
	private String TAG = "[OnlineEnroutePoiSearch]";
	
	public void setRouteLinks(int[] routeLinks) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setRouteLinks]");
			// The array goes to native code as is and is not logged; setRouteLinksWithRouteBase is
			// the alternative that takes a RouteBase instead.
			nativeSetRouteLinks(mHandle, routeLinks);
		} else
			Logger.i(8, TAG, "[setRouteLinks] handle = NULL");
	}
	
	public void setRouteLinksWithRouteBase(RouteBase route){
		if(mHandle != 0){
			Logger.i(8, TAG, "[setRouteLinksWithRouteBase]");
			// route must be non-null when mHandle is non-zero, since its native handle is read
			// before the call.
			nativeSetRouteLinksWithRouteBase(mHandle, route.getRouteBase());
		}else{
			Logger.i(8, TAG, "[setRouteLinksWithRouteBase] handle = NULL");
		}
		
	}

	public void setStartDistance(int startDistance) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setStartDistance] startDistance = "
							+ startDistance);
			nativeSetStartDistance(mHandle, startDistance);
		} else
			Logger.i(8, TAG, "[setStartDistance] handle = NULL");
	}

	public int getStartDistance() {
		// Each getter here returns 0 when the handle is zero, and callers cannot tell that from a
		// stored 0.
		int startDistance = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getStartDistance]");
			startDistance = nativeGetStartDistance(mHandle);
		} else
			Logger.i(8, TAG, "[getStartDistance] handle = NULL");
		return startDistance;
	}

	public void setSearchDistanceOnHighway(int searchDistanceOnHighway) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setSearchDistanceOnHighway] searchDistanceOnHighway = "
											+ searchDistanceOnHighway);
			nativeSetSearchDistanceOnHighway(mHandle, searchDistanceOnHighway);
		} else
			Logger.i(8, TAG, "[setSearchDistanceOnHighway] handle = NULL");
	}

	public int getSearchDistanceOnHighway() {
		int searchDistanceOnHighway = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getSearchDistanceOnHighway]");
			searchDistanceOnHighway = nativeGetSearchDistanceOnHighway(mHandle);
		} else
			Logger.i(8, TAG, "[getSearchDistanceOnHighway] handle = NULL");
		return searchDistanceOnHighway;
	}

	public void setSearchDistanceOnNonhighway(int searchDistanceOnNonhighway) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setSearchDistanceOnNonhighway] searchDistanceOnNonhighway = "
											+ searchDistanceOnNonhighway);
			nativeSetSearchDistanceOnNonhighway(mHandle, searchDistanceOnNonhighway);
		} else
			Logger.i(8, TAG, "[setSearchDistanceOnNonhighway] handle = NULL");
	}

	public int getSearchDistanceOnNonhighway() {
		int searchDistanceOnNonhighway = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getSearchDistanceOnNonhighway]");
			searchDistanceOnNonhighway = nativeGetSearchDistanceOnNonhighway(mHandle);
		} else
			Logger.i(8, TAG, "[getSearchDistanceOnNonhighway] handle = NULL");
		return searchDistanceOnNonhighway;
	}

	public void setDiffusionDistance(int diffusionDistance) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setDiffusionDistance] diffusionDistance = "
											+ diffusionDistance);
			nativeSetDiffusionDistance(mHandle, diffusionDistance);
		} else
			Logger.i(8, TAG, "[setDiffusionDistance] handle = NULL");
	}
	
	public int getDiffusionDistance() {
		int diffusionDistance = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getDiffusionDistance]");
			diffusionDistance = nativeGetDiffusionDistance(mHandle);
		} else
			Logger.i(8, TAG, "[getDiffusionDistance] handle = NULL");
		return diffusionDistance;
	}
}
