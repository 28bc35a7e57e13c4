package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.search.SearchPageData;

/** The result list of a search page: a RecyclerView over the page's SearchHelper. */
public class SearchResultPanel extends BaseViewer {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private NormalResultAdapter adapter;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		recyclerView = new RecyclerView(inflater.getContext());
		layoutManager = new LinearLayoutManager(inflater.getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return recyclerView;
	}

	/** The page data that holds the answer shown (its getSearchHelper()). */
	public SearchPageData getSearchController() {
		return (SearchPageData) getPageData();
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public LinearLayoutManager getLayoutManager() {
		return layoutManager;
	}

	public NormalResultAdapter getAdapter() {
		return adapter;
	}

	/** Shows the page data's current answer (rows rebuilt when it changed, and bound again in a turned orientation). */
	public void refresh() {
		if (getSearchController() == null || getSearchController().getSearchHelper() == null) {
			return;
		}
		if (adapter == null) {
			adapter = new NormalResultAdapter(this);
			adapter.refreshItems();
			recyclerView.setAdapter(adapter);
		} else if (adapter.refreshItems() == NormalResultAdapter.ITEM_TYPE_NONE && isOrientationChange()) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void appear() {
		refresh();
	}
}
