/*
 * Turns one page of a PoiSearchResult2 into a NormalQueryResponse. buildResponse stores the result
 * in the source field, which the helpers for POIs, nearby parameters, current district and page
 * info all read. It must therefore be assigned before they run, and each call overwrites it.
 * Pieces that come out non-null are copied into a response with status code 0. A null or
 * unsuccessful source, a negative page, or a response left with no content is replaced by a bare
 * response with status code 1008. Every response built here is marked offline.
 */
package com.ellaza.android.query.poisearch.result;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.common.CoordinateUtil;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

import java.util.ArrayList;

public class ResponseBuilder {
	private PoiSearchResult2 source;
	
	public NormalQueryResponse buildResponse(PoiSearchResult2 source, int pageNum) {
		NormalQueryResponse response;
		// Only a result whose event equals RESP_NONE is built; any other event, a null source or a
		// negative page goes straight to the 1008 response.
		if (source == null || pageNum < 0 ||
				source.getEvent() != EnumRespStatus.RESP_NONE) {
			response = new NormalQueryResponse();
			response.setStatusCode(1008);
			response.setOnline(false);
		} else {
			// Must come before the build helpers below, which read source instead of taking it as
			// an argument.
			this.source = source;
			
			boolean isNearby = source.isNearBy();
			ArrayList<Poi> pois = buildPois(pageNum);
			District currentDistrict = null;
			DistrictSwapResult districtSwap = findDistrictSwap(source, pageNum);
			// Used to log
			if (Log.isLoggable(LogTag.QUERY, 3)) {
				Log.i(LogTag.QUERY, " -->> , this = " + this + 
						", respKeywordPoiSearch.hasCurrentDistrict() = " + source.hasCurrentDistrict());
			}
			ArrayList<String> corrections = buildCorrections();
			ArrayList<CityDistribution> cities = buildCities();
			ArrayList<SimpleCity> suggestCities = buildSuggestCities();
			PageNumInfo pageNumInfo = buildPageNumInfo(pageNum);
			
			response = new NormalQueryResponse();
			response.setOnline(false);
			response.setStatusCode(0);
			// The nearby flag is set only for nearby searches; otherwise it keeps the response's
			// default.
			if(isNearby) {
				response.setIsNearby(1);
			}
			// Built for every search but attached only when the search is nearby.
			NearbyParam nearByParam = buildNearbyParam();
			if(isNearby && nearByParam != null) {
				response.setNearbyParam(nearByParam);
			}
			if(pois != null) {
				response.setPois(pois);
			}
			if(currentDistrict != null) {
				response.setCurrentDistrict(null);
			}
			if(corrections != null) {
				response.setCorrections(corrections);
			}
			if(districtSwap != null) {
				response.setDistrictSwap(districtSwap);
			}
			if(cities != null) {
				response.setCities(cities);
			}
			if(suggestCities != null) {
				response.setSuggestCities(suggestCities);
				currentDistrict = buildCurrentDistrict();
				if (currentDistrict != null) {
					response.setCurrentDistrict(currentDistrict);
				}
			}
			if(pageNumInfo != null) {
				response.setPageNumInfo(pageNumInfo);
			}
			
			// Page info and nearby parameters do not count as content, so a nearby search whose
			// page has no POIs and no district swap still ends as 1008.
			if (!hasContent(response)) {
				response = new NormalQueryResponse();
				response.setStatusCode(1008);
				response.setOnline(false);
			}
		}
		
		return response;
	}
	
	@Nullable
	private DistrictSwapResult findDistrictSwap(PoiSearchResult2 source,
			int pageNum) {
		// Only the first page can produce a district swap, and only when its first item is a
		// RegionPoiItem; page 1 is fetched again here, separately from buildPois.
		if (pageNum == 1) {
			ArrayList<PoiItem> poiItemList = source
					.getPoiItemsForPage(1);
			if (poiItemList != null && poiItemList.size() > 0 &&
					poiItemList.get(0) instanceof RegionPoiItem) {
				if (Log.isLoggable(LogTag.QUERY, 3)) {
					Log.i(LogTag.QUERY, " -->> , this = " + this + 
							", poiItemList = " + poiItemList.get(0));
				}
				return buildDistrictSwap((RegionPoiItem) poiItemList.get(0));
			}
		}
		return null;
	}
	
	private boolean hasContent(NormalQueryResponse response) {
		return (response.getPois() != null && response.getPois().size() > 0) ||
				response.getCurrentDistrict() != null ||
				(response.getCorrections() != null && response.getCorrections().size() > 0) ||
				response.getDistrictSwap() != null ||
				(response.getCities() != null && response.getCities().size() > 0) ||
				(response.getSuggestCities() != null && response.getSuggestCities().size() > 0);
	}
	
	private NearbyParam buildNearbyParam() {
		Point center = source.getCenter();
		// The center is formatted into a string by CoordinateUtil, and the integer range is
		// widened to float for NearbyParam.
		String strMark = CoordinateUtil.formatPoint(center.x, center.y);
		float range = source.getRange();
		NearbyParam param = new NearbyParam();
		param.setCenter(strMark);
		param.setRange(range);
		return param;
	}
	
	private ArrayList<Poi> buildPois(int pageNum) {
		ArrayList<PoiItem> respPoiList = source.getPoiItemsForPage(pageNum);
		ArrayList<Poi> poiList = new ArrayList<Poi>();
		// An empty or missing page yields an empty list rather than null, so the caller always
		// attaches a POI list to the response.
		if (respPoiList != null && respPoiList.size() > 0) {
			for (PoiItem respPoi : respPoiList) {
				poiList.add(new Poi(respPoi));
				if (Log.isLoggable(LogTag.QUERY, 3)) {
					Log.i(LogTag.QUERY, " -->> , page = " + pageNum + ", type = " + respPoi.type + ":" + respPoi.typeName + ", item = " + respPoi);
				}
			}
		}
		return poiList;
	}
	
	private District buildCurrentDistrict() {
		District DistrictInfo;
		// Null when the search result has no current region item; otherwise the name, level and
		// admin code are copied from it.
		if (!source.hasCurrentDistrict()) {
			DistrictInfo = null;
		} else {
			RegionPoiItem respDistrict = source.getCurrentDistrict();
			DistrictInfo = new District();
			DistrictInfo.setName(respDistrict.name);
			DistrictInfo.setLevel(respDistrict.level);
			DistrictInfo.setAdCode(respDistrict.adminCode);
		}
		return DistrictInfo;
	}
	
	private DistrictSwapResult buildDistrictSwap(RegionPoiItem respItem) {
		DistrictSwapResult districtSwapInfo;
		if (respItem == null) {
			districtSwapInfo = null;
		} else {
			districtSwapInfo = new DistrictSwapResult();
			districtSwapInfo.setName(respItem.name);
			districtSwapInfo.setLevel(respItem.level);
			districtSwapInfo.setAdCode(respItem.adminCode);
			districtSwapInfo.setCenterPoint(CoordinateUtil
					.formatPoint(respItem.center.x, respItem.center.y));
			// The border comes from CityManager by admin code and is set only when non-empty;
			// otherwise the field stays unset.
			String border = CityManager.getInstance().getCityBounds(
					respItem.adminCode);
			if (!TextUtils.isEmpty(border)) {
				districtSwapInfo.setBorder(border);
			}
		}
		return districtSwapInfo;
	}
	
	private ArrayList<String> buildCorrections() {
		return null;
	}
	
	private ArrayList<CityDistribution> buildCities() {
		return null;
	}
	
	private ArrayList<SimpleCity> buildSuggestCities() {
		return null;
	}
	
	private PageNumInfo buildPageNumInfo(int pageNum) {
		PageNumInfo pageNumInfo;
		// Page info carries the requested page number, the page size and the total item count
		// across all pages, not the count on this page.
		if (source.getEvent() != EnumRespStatus.RESP_NONE) {
			pageNumInfo = null;
		} else {
			pageNumInfo = new PageNumInfo();
			pageNumInfo.setPageNum(pageNum);
			pageNumInfo.setPageSize(source.getPageSize());
			pageNumInfo.setTotleCount(source.getTotalCount());
		}
		return pageNumInfo;
	}
	
	
}
