package com.ellaza.android.viewer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.android.viewer.search.recycleview.SearchResultPanel;

import java.util.ArrayList;

/**
 * The result list of a keyword search: the keyword and count, sort and filter choices, the list
 * (with corrections and cities above the POIs), and paging. The POIs are marked on the map.
 */
public class SearchResultViewer extends BaseViewer {
	private LinearLayout page;
	private FrameLayout listContainer, filterContainer;
	private TextView pageText, prevButton, nextButton;
	private LinearLayout pager;
	protected final SearchResultPanel resultPanel = new SearchResultPanel();
	private final SearchFilterViewer filterViewer = new SearchFilterViewer();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		page = PlainViews.page(inflater.getContext(), "");
		filterContainer = new FrameLayout(inflater.getContext());
		page.addView(filterContainer);
		listContainer = new FrameLayout(inflater.getContext());
		page.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		pager = PlainViews.row(page);
		prevButton = PlainViews.button(pager, "上一页", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalQueryRequest request = request();
				if (request != null) {
					request.prevPage();
				}
			}
		});
		pageText = PlainViews.text(pager, "", 14);
		pageText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		pageText.setGravity(android.view.Gravity.CENTER);
		nextButton = PlainViews.button(pager, "下一页", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalQueryRequest request = request();
				if (request != null) {
					request.nextPage();
				}
			}
		});
		return page;
	}

	public SearchPageData getSearchPageData() {
		return (SearchPageData) getPageData();
	}

	protected NormalQueryResponse response() {
		return getSearchPageData() == null ? null : getSearchPageData().getCurrentResponse();
	}

	private NormalQueryRequest request() {
		NormalQueryResponse response = response();
		return response == null ? null : response.getCurrentRequest();
	}

	/** Whether the paging bar shows (the no-result page has none). */
	protected boolean hasPager() {
		return true;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			resultPanel.useByCreate(this, listContainer);
			listContainer.addView(resultPanel.getContentView());
			filterViewer.useByCreate(this, filterContainer);
			filterContainer.addView(filterViewer.getContentView());
		}
		NormalQueryResponse response = response();
		if (response == null) {
			return;
		}
		ArrayList<Poi> pois = response.getPois() == null ? new ArrayList<Poi>() : response.getPois();
		PageNumInfo info = response.getPageNumInfo();
		int pageNum = info == null || info.getPageNum() <= 0 ? 1 : info.getPageNum();
		int pageCount = info == null || info.getPageCount() <= 0 ? 1 : info.getPageCount();
		PlainViews.titleOf(page).setText(response.getKeyWord() + (info != null && info.getTotleCount() > 0
				? "（共" + info.getTotleCount() + "个结果）" : ""));
		pager.setVisibility(hasPager() && pois.size() > 0 ? View.VISIBLE : View.GONE);
		pageText.setText(pageNum + " / " + pageCount);
		prevButton.setEnabled(pageNum > 1);
		nextButton.setEnabled(pageNum < pageCount);
		filterViewer.setResponse(response);
		resultPanel.refresh();
		SearchPoiController poiController = SearchPoiController.getInstance();
		poiController.setKeyword(response.getKeyWord());
		poiController.setPoiStyle(response.getPoiStyle());
		poiController.setPageNumber(pageNum);
		poiController.setPois(pois);
	}

	@Override
	public void onDestroy() {
		SearchPoiController.getInstance().clearAll();
		super.onDestroy();
	}
}
