/*
 * Snapshots a PoiSearch at construction. The paging flag, center, range, keyword, host, data
 * preference, city, nearby flag, page size and item counts are copied into fields once, so these
 * counts and flags reflect that moment and not any later paging on the search. toString renders
 * the whole object as JSON through Gson.
 */
package com.ellaza.android.query.poisearch.result;

import android.graphics.Point;

import com.google.gson.GsonBuilder;
import com.ellaza.android.query.poisearch.utils.EnumRespType;
import com.ellaza.poiquery.PoiSearch;

public class SearchResultInfo {
	
	EnumRespType respType;
	private PoiSearch search;
	
	//for search info.
	private int pageNum;
	private String title;
	private boolean hasNextPage;
	private Point center;
	private String city;
	private int range;
	private String keyword;
	private String urlHost;
	private int dataPreference;
	private boolean nearBy;
	private int pageSize;
	private int totalCount;
	
	private int currentCount;

	public PoiSearch getSearch() {
		return search;
	}
	
	
	/**
	 * @return the pageNum
	 */
	public int getPageNum() {
		return pageNum;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	/**
	 * @return the hasNextPage
	 */
	public boolean getHasNextPage() {
		return hasNextPage;
	}


	/**
	 * @return the center
	 */
	public Point getCenter() {
		return center;
	}


	/**
	 * @return the range
	 */
	public int getRange() {
		return range;
	}


	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}


	/**
	 * @return the urlHost
	 */
	public String getUrlHost() {
		return urlHost;
	}


	/**
	 * @return the dataPreference
	 */
	public int getDataPreference() {
		return dataPreference;
	}


	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}


	/**
	 * @return the nearBy
	 */
	public boolean getNearBy() {
		return nearBy;
	}


	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}


	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}


	/**
	 * @return the currentCount
	 */
	public int getCurrentCount() {
		return currentCount;
	}


	public SearchResultInfo(PoiSearch search, EnumRespType respType) {
		this.search = search;
		this.respType = respType;
		
		// Runs last, after search is assigned, because loadSearchInfo reads every value from it.
		loadSearchInfo();
	}
	
	@Override
	public String toString() {
		// Builds a new Gson on each call and serializes all non-transient fields, including the
		// wrapped search and respType.
		return new GsonBuilder().create().toJson(this);
	}

	private void loadSearchInfo() {
		hasNextPage = search.hasNextPage();
		center = search.getCenter();
		range = search.getRange();
		keyword = search.getKeyword();
		urlHost = search.getUrlHost();
		dataPreference = search.getDataPreference();
		city = search.getCity();
		nearBy = search.isNearBy();
		pageSize = search.getPageSize();
		// totalCount is the item total across all pages, while currentCount is the number of items
		// the result reports holding at this moment.
		totalCount = search.getSearchResult().getTotalPoiItemSum();
		currentCount = search.getSearchResult().getCurrentPoiNum();
	}
}
