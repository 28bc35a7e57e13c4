package com.ellaza.android.viewer.search;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search answer as the result pages show it: the current page of POIs and what else came with
 * it. A new answer for another page is a page change; any other new answer is a tremendous one.
 */
public class SearchHelper implements Serializable {
	public static final int PART_PAGE = 0x1;
	private final NormalQueryResponse response;
	private final transient ChangeMetrics changeMetrics;

	public SearchHelper(NormalQueryResponse response) {
		this.response = response;
		this.changeMetrics = new ChangeMetrics().partChange(PART_PAGE);
	}

	/** The same answer for the next page that shows it (its changes are already seen). */
	public SearchHelper(SearchHelper prev) {
		this.response = prev == null ? null : prev.response;
		this.changeMetrics = prev == null || prev.changeMetrics == null ? new ChangeMetrics() : prev.changeMetrics;
	}

	public NormalQueryResponse getCurrentResponse() {
		return response;
	}

	public ChangeMetrics getChangeMetrics() {
		return changeMetrics;
	}

	public boolean isTremendousChange(ChangeMetrics last) {
		return last == null || changeMetrics == null || changeMetrics.isChange(last);
	}

	public boolean isPageNumChange(ChangeMetrics last) {
		return last == null || changeMetrics == null || changeMetrics.isChange(last, PART_PAGE);
	}

	public List<Poi> getPois() {
		List<Poi> pois = response == null ? null : response.getPois();
		return pois == null ? new ArrayList<Poi>() : pois;
	}

	public int getCurrentPagePoiCount() {
		return getPois().size();
	}

	/** Rows a page holds. */
	public int getPageRow() {
		PageNumInfo info = response == null ? null : response.getPageNumInfo();
		return info == null || info.getPageSize() <= 0 ? Math.max(1, getCurrentPagePoiCount()) : info.getPageSize();
	}

	/** The page shown, from 0. */
	public int getCurrentPageIndex() {
		PageNumInfo info = response == null ? null : response.getPageNumInfo();
		return info == null || info.getPageNum() <= 0 ? 0 : info.getPageNum() - 1;
	}

	public int getPageCount() {
		PageNumInfo info = response == null ? null : response.getPageNumInfo();
		return info == null || info.getPageCount() <= 0 ? 1 : info.getPageCount();
	}

	/** The POI at an index counted over all pages, or null when it is not on the current page. */
	public Poi getPoi(int absoluteIndex) {
		int i = absoluteIndex - getPageRow() * getCurrentPageIndex();
		List<Poi> pois = getPois();
		return i >= 0 && i < pois.size() ? pois.get(i) : null;
	}

	public String getKeyword() {
		return response == null ? null : response.getKeyWord();
	}

	public List<String> getCorrections() {
		return response == null ? null : response.getCorrections();
	}

	public District getCurrentDistrict() {
		return response == null ? null : response.getCurrentDistrict();
	}

	public List<SimpleCity> getSuggestCities() {
		return response == null ? null : response.getSuggestCities();
	}

	public List<CityDistribution> getDistributions() {
		return response == null ? null : response.getCities();
	}
}
