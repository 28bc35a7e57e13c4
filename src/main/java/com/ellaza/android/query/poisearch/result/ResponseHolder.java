/*
 * Holds a paged query response as plain fields: paging counters in the outer class, and in the
 * inner ResponseData the request context (host, keyword, city, parameters) plus the result pieces.
 * Neither class declares methods.
 */
package com.ellaza.android.query.poisearch.result;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * This class used to hold response datas.
 */
public class ResponseHolder {
	@SuppressWarnings("unused")
	private boolean first = true;
	@SuppressWarnings("unused")
	private int pageNum;
	@SuppressWarnings("unused")
	private int pageSize;
	@SuppressWarnings("unused")
	private ResponseData data;
	
	/**
	 * This class used to hold inner response datas.
	 */
	@SuppressWarnings("unused")
	public class ResponseData {

		private String urlHost;
		private String keyword;
		private String city;
		private NormalQueryRequest.Parameters parameters;

		private ArrayList<Poi> pois;
		private NearbyParam nearbyParam;
		/**
		 * Gson writes and reads this field under the JSON name total, and it starts as an empty
		 * PageNumInfo rather than null.
		 */
		@SerializedName("total")
		private PageNumInfo pageNumInfo = new PageNumInfo();
		private List<SortOrFilter> sortOrFilters = null;
		private int pageSize;
		
		private List<String> corrections;
		private List<CityDistribution> cities;
		private List<ProvinceDistribution> provinces;
		private List<DistrictDistribution> districtDistributions;
		private List<SimpleCity> suggestCities;
		
		private District currentDistrict;
		private DistrictSwapResult districtSwap;
		private int pageNum;
		
		
	}
	
}
