package com.ellaza.android.viewer.favorite;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.favorite.FavoritePageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.PlainViews;

/** Edits a favourite (the page data's place): its name, or deletes it. Done goes back with RESULT_OK. */
public class FavoriteEditViewer extends BaseViewer {
	private EditText name;
	private TextView address;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout page = PlainViews.page(inflater.getContext(), "编辑收藏");
		name = new EditText(inflater.getContext());
		page.addView(name);
		address = PlainViews.text(page, "", 14);
		LinearLayout row = PlainViews.row(page);
		PlainViews.button(row, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poi poi = poi();
				String text = name.getText().toString().trim();
				if (poi != null && !TextUtils.isEmpty(text)) {
					FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), poi, FavoriteProviderUtil.CATEGORY_FAVORITE);
					poi.setCustomName(text);
					FavoriteProviderUtil.addFavorite(getContext(), poi);
				}
				done();
			}
		});
		PlainViews.button(row, "删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poi() != null) {
					FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), poi(), FavoriteProviderUtil.CATEGORY_FAVORITE);
				}
				done();
			}
		});
		return page;
	}

	private FavoritePageData data() {
		return (FavoritePageData) getPageData();
	}

	private Poi poi() {
		return data() == null ? null : data().getPoiReturn();
	}

	private void done() {
		getPage().setResult(Activity.RESULT_OK, data());
		PageManager.back();
	}

	@Override
	public void appear() {
		Poi poi = poi();
		if (poi != null && isInitViewer()) {
			name.setText(poi.getFitName());
			address.setText(poi.getAddress());
		}
	}
}
