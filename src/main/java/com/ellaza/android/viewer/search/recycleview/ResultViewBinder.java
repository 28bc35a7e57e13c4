package com.ellaza.android.viewer.search.recycleview;

import android.app.Activity;
import android.view.View;

import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.SearchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the result list's rows from the SearchHelper: the current city, corrections, suggested
 * cities, cities with results, and the POIs. A correction or city searches again; a POI opens its
 * detail, or goes back to the caller that asked for a place.
 */
public class ResultViewBinder {
	private SearchHelper searchHelper;

	public void setSearchHelper(SearchHelper searchHelper) {
		this.searchHelper = searchHelper;
	}

	private NormalQueryResponse response() {
		return searchHelper == null ? null : searchHelper.getCurrentResponse();
	}

	public void bindCitySwitch(CitySwitchViewHolder holder) {
		holder.applyLayout();
		holder.getTextView().setText("当前城市：" + searchHelper.getCurrentDistrict().getName());
	}

	public void bindCorrect(CorrectViewHolder holder) {
		bindChoices(holder, new ArrayList<String>(searchHelper.getCorrections()), 0);
	}

	public void bindCitySuggest(CitySuggestViewHolder holder) {
		ArrayList<String> cities = new ArrayList<String>();
		for (SimpleCity city : searchHelper.getSuggestCities()) {
			cities.add(city.getSimpleName());
		}
		bindChoices(holder, cities, 1);
	}

	public void bindCityDistribute(CityDistributeViewHolder holder) {
		ArrayList<String> cities = new ArrayList<String>();
		for (CityDistribution city : searchHelper.getDistributions()) {
			cities.add(city.getName());
		}
		bindChoices(holder, cities, 2);
	}

	/**
	 * A row of choices (kind 0 corrections, 1 suggested cities, 2 cities with results): the answer's
	 * request searches again with the chosen words or in the chosen city, from its first page.
	 */
	private void bindChoices(BaseResultViewHolder holder, final ArrayList<String> choices, final int kind) {
		CorrectViewer viewer = (CorrectViewer) holder.getViewer();
		viewer.setQueryText(searchHelper.getKeyword());
		viewer.setCorrections(choices);
		viewer.setSelectListener(new CorrectViewer.OnCorrectSelectListener() {
			@Override
			public void onSelect(int position, String text) {
				NormalQueryResponse r = response();
				NormalQueryRequest request = r == null ? null : r.getCurrentRequest();
				if (request == null) {
					return;
				}
				if (kind == 0) {
					request.setCorrection(text);
				} else if (kind == 1) {
					request.setDistribution(searchHelper.getSuggestCities().get(position));
				} else {
					request.setDistribution(searchHelper.getDistributions().get(position));
				}
				request.setPageNum(1);
				request.execute();
			}
		});
		viewer.updateBackground();
	}

	public void bindPoi(final int poiPosition, PoiViewHolder holder) {
		final Poi poi = searchHelper.getPoi(poiPosition);
		if (poi == null) {
			return;
		}
		NormalQueryResponse r = response();
		holder.getPoiViewer().bindPoi(poi, r == null ? null : r.getPoiStyle(), true);
		holder.getPoiViewer().getLayout().setOnNaviClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchPoiController.getInstance().normalClick(poi);
			}
		});
		holder.getPoiViewer().getLayout().setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPoi(poiPosition, poi);
			}
		});
	}

	/** A page that asked for a place gets this one back; otherwise its detail opens. */
	private void openPoi(int poiPosition, Poi poi) {
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current != null && current.getPageData() instanceof SearchPageData) {
			SearchPageData data = (SearchPageData) current.getPageData();
			SearchController.SingletonHolder.INSTANCE.hitPoi(poi, searchHelper.getKeyword(), poiPosition, false);
			if (data.getSpecifyPoiPurpose() != null || data.isNeedReturn()) {
				data.setPoiReturn(poi);
				current.setResult(Activity.RESULT_OK, data);
				PageManager.back();
				return;
			}
		}
		SearchDetailPage page = new SearchDetailPage();
		page.getPageData().setPoiReturn(poi);
		page.getPageData().setSelectedIndex(poiPosition);
		PageManager.go(page);
	}

	public List<Poi> getPois() {
		return searchHelper == null ? null : searchHelper.getPois();
	}
}
