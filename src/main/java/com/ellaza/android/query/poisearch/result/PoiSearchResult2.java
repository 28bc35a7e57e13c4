/*
 * Wraps a finished PoiSearch and its response status, and exposes paging figures and POI items
 * read from the search's result so ResponseBuilder can turn a chosen page into a
 * NormalQueryResponse. Page numbers are 1-based, and every count is read live from the search
 * rather than from stored copies.
 */
package com.ellaza.android.query.poisearch.result;

import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;

public class PoiSearchResult2 extends BaseSearchResult{
	
	
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param search
	 * @param status
	 */
	public PoiSearchResult2(PoiSearch search, EnumRespStatus status) {
		this.status = status;
		this.search = search;
	}
	
	
	
	/**
	 * Convert to {@link NormalQueryResponse}.
	 * 
	 * @return {@link NormalQueryResponse}
	 */
	public NormalQueryResponse buildResponse(int pageNum) {
		// A new builder is made for each call, so its source field is never shared between calls.
		return new ResponseBuilder().buildResponse(this, pageNum);
	}

	
	/**
	 * 返回结果总页数
	 * 
	 * @return int 总页数
	 */
	public int getPageCount() {
		int total = search.getSearchResult().getTotalPoiItemSum();
		// Ceiling division: 25 items with page size 10 give 2 + 1 = 3 pages, while 20 items give
		// exactly 2.
		return total / search.getPageSize() + ((total % search.getPageSize() == 0) ? 0 : 1);
	}
	
	/**
	 * 获取目前设置分页数
	 * 
	 * @return int 分页数
	 */
	public int getPageSize() {
		return search.getPageSize();
	}
	
	
	int getTotalCount() {
		return search.getSearchResult().getTotalPoiItemSum();
	}

	boolean hasCurrentDistrict() {
		return search.getSearchResult().getCurrentRegionPoiItem() != null;
	}

	RegionPoiItem getCurrentDistrict() {
		return search.getSearchResult().getCurrentRegionPoiItem();
	}
	
	boolean isNearBy() {
		return search.isNearBy();
	}

	public boolean hasResults() {
		return search.getSearchResult().getTotalPoiItemSum() > 0;
	}

	public ArrayList<PoiItem> getAllPoiItems() {
		ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
		// Every remaining page is pulled in first, which changes the search's paging state; then
		// the current item count is copied by index.
		while (search.hasNextPage()) {
			search.loadNextPage();
		}
		for (int i = 0, count = search.getSearchResult().getCurrentPoiNum();
				i < count; i++) {
			poiItems.add(search.getSearchResult().getPoiItemByIndex(i));
		}
		return poiItems;
	}
	
	ArrayList<PoiItem> getPoiItemsForPage(int pageNum) {
		int totalCount = search.getSearchResult().getTotalPoiItemSum();
		int pageSize = search.getPageSize();
		// With 1-based paging, page 3 of size 10 over 25 items starts at 20 and ends at 30, which
		// is clamped to 25, so it yields 5 items; a page past the end yields an empty list.
		int startIndex = (pageNum - 1) * pageSize;
		int endIndex = pageNum * pageSize;
		if (endIndex > totalCount) {
			endIndex = totalCount;
		}
		ArrayList<PoiItem> list = new ArrayList<PoiItem>();
		for (int i = startIndex; i < endIndex; i++) {
			list.add(search.getSearchResult().getPoiItemByIndex(i));
		}
		return list;
	}
}
