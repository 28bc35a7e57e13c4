/*
 * Feeds a RecyclerView with up to four header rows followed by the current page of POI rows.
 * itemTypes records which headers exist, in order, and a row's view type is its ItemType ordinal,
 * so every position past the headers is a POI. refreshItems pulls the latest SearchHelper from the
 * panel, rebuilds the headers when the helper reports a change and notifies the list; it must run
 * before the list asks for a count, because searchHelper is null until then. Row views come from
 * viewers, and data binding goes through ResultViewBinder.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.android.viewer.search.recycleview.SearchResultPanel;

import java.util.ArrayList;
import java.util.List;

public class NormalResultAdapter extends RecyclerView.Adapter {

	private SearchHelper searchHelper;
	private ResultViewBinder viewBinder;
	private SearchResultPanel resultPanel;
	/**
	 * Capacity 4, one slot per non-POI kind; refreshItems adds each kind at most once, in enum
	 * order.
	 */
	private ArrayList<ItemType> itemTypes = new ArrayList<NormalResultAdapter.ItemType>(ItemType.values().length - 1);
	/**
	 * Snapshot from the previous refresh that the next helper is compared against.
	 */
	private ChangeMetrics changeMetrics;

	public static enum ItemType {
		/** 当前城市 */
		CITY_SWITCH,
		/** 纠错 */
		CORRECT,
		/** 城市建议 */
		CITY_SUGGEST,
		/** 城市分布 */
		CITY_DISTRIBUTE,
		/** poi */
		POI
	}

	/**
	 * Return codes of refreshItems: -1 nothing changed, 0 headers rebuilt after
	 * isTremendousChange, 1 rows changed.
	 */
	public final static int ITEM_TYPE_NONE = -1;
	public final static int ITEM_TYPE_HEADER = 0;
	public final static int ITEM_TYPE_ITEM = 1;

	public NormalResultAdapter(SearchResultPanel resultPanel) {
		this.resultPanel = resultPanel;
		viewBinder = new ResultViewBinder();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		BaseViewer2 viewer = null;
		// viewType is an ordinal from getItemViewType, so indexing values() recovers the kind. The
		// three CorrectViewer kinds differ only in holder class, which lets onBindViewHolder route
		// them.
		ItemType itemType = ItemType.values()[viewType];
		switch (itemType) {
		case CITY_SWITCH:
			viewer = new CurrentCityViewer();
			viewer.useByCreate(resultPanel, null);
			holder = new CitySwitchViewHolder(viewer);
			break;
		case CORRECT:
			CorrectViewer correctViewer = new CorrectViewer();
			correctViewer.useByCreate(resultPanel, null);
			holder = new CorrectViewHolder(correctViewer);
			break;
		case CITY_SUGGEST:
			correctViewer = new CorrectViewer();
			correctViewer.useByCreate(resultPanel, null);
			holder = new CitySuggestViewHolder(correctViewer);
			break;
		case CITY_DISTRIBUTE:
			correctViewer = new CorrectViewer();
			correctViewer.useByCreate(resultPanel, null);
			holder = new CityDistributeViewHolder(correctViewer);
			break;
		case POI:
			PoiViewer poiViewer = new PoiViewer();
			poiViewer.useByCreate(resultPanel, null);
			holder = new PoiViewHolder(poiViewer);
			break;
		}
		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int viewType = getItemViewType(position);
		ItemType itemType = ItemType.values()[viewType];
		// The casts hold because onCreateViewHolder built the matching holder class for the same
		// view type.
		switch (itemType) {
		case CITY_SWITCH:
			viewBinder.bindCitySwitch((CitySwitchViewHolder) holder);
			break;
		case CORRECT:
			viewBinder.bindCorrect((CorrectViewHolder) holder);
			break;
		case CITY_SUGGEST:
			viewBinder.bindCitySuggest((CitySuggestViewHolder) holder);
			break;
		case CITY_DISTRIBUTE:
			viewBinder.bindCityDistribute((CityDistributeViewHolder) holder);
			break;
		case POI:
			int poiPosition = toPoiPosition(position);
			viewBinder.bindPoi(poiPosition, (PoiViewHolder) holder);
			break;
		}
		if (holder instanceof BaseResultViewHolder) {
			BaseResultViewHolder h = (BaseResultViewHolder) holder;
			h.onBind();
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder instanceof BaseResultViewHolder) {
			BaseResultViewHolder h = (BaseResultViewHolder) holder;
			h.onRecycle();
		}
	}

	@Override
	public final int getItemCount() {
		// For example, 2 headers and 10 POIs on the page give 12 rows.
		return itemTypes.size() + searchHelper.getCurrentPagePoiCount();
	}

	@Override
	public final int getItemViewType(int position) {
		if (position < itemTypes.size()) {
			return itemTypes.get(position).ordinal();
		} else {
			return ItemType.POI.ordinal();
		}
	}

	private int getHeaderCount() {
		return itemTypes.size();
	}

	/**
	 * 将列表位置换算为 poi 在全部结果中的序号（页码从0开始）
	 */
	private int toPoiPosition(int position) {
		// With 2 headers, 10 rows per page and page index 3, list position 2 gives 2 - 2 + 30 =
		// 30.
		return position - getHeaderCount() + searchHelper.getPageRow() * searchHelper.getCurrentPageIndex();
	}

	public int refreshItems() {
		int rc = -1;
		SearchHelper newHelper = resultPanel.getSearchController().getSearchHelper();
		boolean tremendousChange = newHelper.isTremendousChange(changeMetrics);
		// && binds tighter than ||, so headers are rebuilt on isTremendousChange, or when the page
		// changed to the first page. A page change to any later page clears the headers so only
		// POIs show.
		if (tremendousChange || newHelper.isPageNumChange(changeMetrics) && newHelper.getCurrentPageIndex() == 0) {
			if (tremendousChange) {
				rc = ITEM_TYPE_HEADER;
			} else {
				rc = ITEM_TYPE_ITEM;
			}
			itemTypes.clear();
			if (newHelper.getCurrentDistrict() != null) {
				itemTypes.add(ItemType.CITY_SWITCH);
			}
			List<String> corrections = newHelper.getCorrections();
			if (corrections != null && corrections.size() != 0) {
				itemTypes.add(ItemType.CORRECT);
			}
			List<SimpleCity> suggestCities = newHelper.getSuggestCities();
			if (suggestCities != null && suggestCities.size() != 0) {
				itemTypes.add(ItemType.CITY_SUGGEST);
			}
			List<CityDistribution> distributions = newHelper.getDistributions();
			if (distributions != null && distributions.size() != 0) {
				itemTypes.add(ItemType.CITY_DISTRIBUTE);
			}
			// The binder gets the new helper before notifying, so binds triggered by the redraw
			// read the new data.
			viewBinder.setSearchHelper(newHelper);
			notifyDataSetChanged();
		} else if (newHelper.isPageNumChange(changeMetrics)) {
			itemTypes.clear();
			viewBinder.setSearchHelper(newHelper);
			notifyDataSetChanged();
			rc = ITEM_TYPE_ITEM;
		}
		// Stored even when nothing changed, so the next call compares against this helper's
		// metrics.
		this.searchHelper = newHelper;
		this.changeMetrics = newHelper.getChangeMetrics();
		return rc;
	}

	public void clickItemAt(int position) {
		// position counts POIs from 1: with 2 headers, position 1 maps to row 2, the first POI.
		int pos = getHeaderCount() + position - 1;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, 3)) {
			Log.i(LogTag.LIGHT_NAVI, String.format("原始 item index: %s, 换算之后的 pos 为：%s", position, pos));
		}
		LinearLayoutManager layoutManager = resultPanel.getLayoutManager();
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		// Only rows currently on screen are clicked; any other position just shows a toast.
		if (pos < first || pos > last) {
			ToastUtils.showLongToast("尚不支持翻页功能");
		} else {
			View view = layoutManager.findViewByPosition(pos);
			// The cast requires pos to be a POI row, so position must be at least 1.
			PoiViewHolder holder = (PoiViewHolder) resultPanel.getRecyclerView().getChildViewHolder(view);
			holder.itemView.performClick();
		}
	}

}
