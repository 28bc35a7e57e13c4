package com.ellaza.android.viewer.favorite;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePageData;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.PlainViews;

import java.util.List;

/**
 * The favourites: home and company, then the saved places. In pick mode (page data enabled) a tap
 * hands the place back; otherwise it opens the place, a long press edits it. "添加收藏" finds a
 * place to add.
 */
public class FavoritesViewer extends BaseViewer {
	public static final int MODE_LIST = 1, MODE_ADD_RETURNED = 2;
	private LinearLayout page, list;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		page = PlainViews.page(inflater.getContext(), "收藏夹");
		ScrollView scroll = new ScrollView(inflater.getContext());
		list = new LinearLayout(inflater.getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		PlainViews.button(page, "添加收藏", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchCenterPage search = new SearchCenterPage();
				search.getPageData().setNeedReturn(true);
				PageManager.goForResult(search, SearchCenterPage.REQUEST_POI_FROM_SEARCH_CENTER);
			}
		});
		return page;
	}

	private FavoritePageData data() {
		return (FavoritePageData) getPageData();
	}

	private boolean isPickMode() {
		return data() != null && data().getEnabled();
	}

	/** MODE_ADD_RETURNED adds the place the search handed back, then shows the list again. */
	public void setMode(int mode) {
		if (mode == MODE_ADD_RETURNED && data().getPoiReturn() != null) {
			FavoriteProviderUtil.addFavorite(getContext(), data().getPoiReturn());
			data().setPoiReturn(null);
		}
		refresh();
	}

	/** Reads the favourites again. */
	public void refresh() {
		if (list == null) {
			return;
		}
		list.removeAllViews();
		addPlace("家", FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false), false);
		addPlace("公司", FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false), false);
		List<Poi> favorites = FavoriteProviderUtil.queryDatasByCategory(getContext(), FavoriteProviderUtil.CATEGORY_FAVORITE);
		for (Poi poi : favorites) {
			addPlace(null, poi, true);
		}
		if (favorites.isEmpty()) {
			PlainViews.text(list, "还没有收藏的地点", 14);
		}
	}

	private void addPlace(String label, final Poi poi, boolean editable) {
		String name = poi == null ? "未设置" : poi.getFitName();
		String address = poi == null || TextUtils.isEmpty(poi.getAddress()) ? "" : "\n" + poi.getAddress();
		View row = PlainViews.text(list, (label == null ? "" : label + "：") + name + address, 16);
		if (poi == null) {
			return;
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(poi);
			}
		});
		if (editable && !isPickMode()) {
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					FavoriteEditPage edit = new FavoriteEditPage();
					edit.getPageData().setPoiReturn(poi);
					PageManager.goForResult(edit, 10);
					return true;
				}
			});
		}
	}

	private void open(Poi poi) {
		if (isPickMode()) {
			// the pick fills the slot that the search page was opened for
			data().setPoiReturn(poi);
			data().setSpecifyPoiPurpose(((SearchPageData) BackStackManager.getInstance().getPrev().getPageData()).getSpecifyPoiPurpose());
			getPage().setResult(Activity.RESULT_OK, data());
			PageManager.back();
		} else if (poi.isHome() || poi.isCompany()) {
			RouteNavigator.getInstance().goToEndPoint(poi);
		} else {
			SearchDetailPage detail = new SearchDetailPage();
			detail.getPageData().setPoiReturn(poi);
			PageManager.go(detail);
		}
	}

	@Override
	public void appear() {
		if (data() != null && !TextUtils.isEmpty(data().getText())) {
			PlainViews.titleOf(page).setText(data().getText());
		}
		refresh();
	}
}
