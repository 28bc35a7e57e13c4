/*
 * Adds parameters for the offline variant of the en-route search on top of the base wrapper: car
 * position, search width and distance, a compensation switch, search radius and the route to
 * search along. It declares no constructor, so the native object comes from the base constructor.
 * Every method repeats the base pattern of checking mHandle and only logging when it is zero.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;
import com.ellaza.navi.RouteBase;

public class OfflineEnroutePoiSearch extends EnroutePoiSearch {
	/**
	 * Instance field separate from the base class's private TAG, so only the methods declared here
	 * log under this subclass name.
	 */
	private String TAG = "[OfflineEnroutePoiSearch]";
	
	public void setCarPosition(Point carPosition) {
		if (mHandle != 0) {
			// carPosition must be non-null; its toString in the log runs before the native call
			// and would throw first.
			Logger.i(8, TAG, "[setCarPosition] carPosition = " + carPosition.toString());
			nativeSetCarPosition(mHandle, carPosition.x, carPosition.y);
		} else
			Logger.i(8, TAG, "[setCarPosition] handle = NULL");
	}

	public void setEnrouteSearchWidth(int enrouteSearchWidth) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setEnrouteSearchWidth] enrouteSearchWidth = "
											+ enrouteSearchWidth);
			nativeSetEnrouteSearchWidth(mHandle, enrouteSearchWidth);
		} else
			Logger.i(8, TAG, "[setEnrouteSearchWidth] handle = NULL");
	}

	public int getEnrouteSearchWidth() {
		// Returns 0 when no native object exists, the same value as a native width of 0.
		int enrouteSearchWidth = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getEnrouteSearchWidth]");
			enrouteSearchWidth = nativeGetEnrouteSearchWidth(mHandle);
		} else
			Logger.i(8, TAG, "[getEnrouteSearchWidth] handle = NULL");
		return enrouteSearchWidth;
	}

	public void setEnrouteSearchDistance(int enrouteSearchDistance) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setEnrouteSearchDistance] enrouteSearchDistance = "
							+ enrouteSearchDistance);
			nativeSetEnrouteSearchDistance(mHandle, enrouteSearchDistance);
		} else
			Logger.i(8, TAG, "[setEnrouteSearchDistance] handle = NULL");
	}

	public int getEnrouteSearchDistance() {
		int enrouteSearchDistance = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getEnrouteSearchDistance]");
			enrouteSearchDistance = nativeGetEnrouteSearchDistance(mHandle);
		} else
			Logger.i(8, TAG, "[getEnrouteSearchDistance] handle = NULL");
		return enrouteSearchDistance;
	}

	public void enableEnrouteSearchCompensation(boolean enable) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[enableEnrouteSearchCompensation] enable = "
							+ enable);
			nativeEnableEnrouteSearchCompensation(mHandle, enable);
		} else
			Logger.i(8, TAG, "[enableEnrouteSearchCompensation] handle = NULL");
	}

	public boolean enrouteSearchCompensationEnabled() {
		// Falls back to false when the handle is zero, which looks the same as a disabled setting.
		boolean enable = false;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[enrouteSearchCompensationEnabled]");
			enable = nativeEnrouteSearchCompensationEnabled(mHandle);
		} else
			Logger.i(8, TAG, "[enrouteSearchCompensationEnabled] handle = NULL");
		return enable;
	}

	public void setSearchRadius(int searchRadius) {
		if (mHandle != 0) {
			Logger.i(8, TAG, "[setSearchRadius] searchRadius = "
							+ searchRadius);
			nativeSetSearchRadius(mHandle, searchRadius);
		} else
			Logger.i(8, TAG, "[setSearchRadius] handle = NULL");
	}
	
	public int getSearchRadius() {
		int searchRadius = 0;
		if (mHandle != 0) {
			Logger.i(8, TAG, "[getSearchRadius]");
			searchRadius = nativeGetSearchRadius(mHandle);
		} else
			Logger.i(8, TAG, "[getSearchRadius] handle = NULL");
		return searchRadius;
	}

	public void setRoute(RouteBase route){
		if(mHandle != 0){
			Logger.i(8, TAG, "[setRoute]");
			// Passes the route's own native handle from getRouteBase; route must be non-null
			// whenever mHandle is non-zero.
			nativeSetRoute(mHandle, route.getRouteBase());
		}else{
			Logger.i(8, TAG, "[setRoute] handle = NULL");
		}
	}
	
	
}
