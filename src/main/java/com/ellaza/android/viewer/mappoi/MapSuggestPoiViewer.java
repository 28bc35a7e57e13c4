package com.ellaza.android.viewer.mappoi;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.PlainViews;

import java.util.ArrayList;

/** A suggested place on the map, with a card to open its detail or drive there. */
public class MapSuggestPoiViewer extends BaseViewer {
	private TextView name, address;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		LinearLayout card = new LinearLayout(inflater.getContext());
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(0xFFFFFFFF);
		root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		name = PlainViews.text(card, "", 18);
		address = PlainViews.text(card, "", 14);
		LinearLayout row = PlainViews.row(card);
		PlainViews.button(row, "‹ 返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
		PlainViews.button(row, "详情", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDetailPage page = new SearchDetailPage();
				page.getPageData().setPoiReturn(poi());
				PageManager.go(page);
			}
		});
		PlainViews.button(row, "到这里", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poi() != null) {
					SearchPoiController.getInstance().normalClick(poi());
				}
			}
		});
		return root;
	}

	private Poi poi() {
		return ((MapSuggestPoiPage.MapSuggestPoiPageData) getPageData()).getPoi();
	}

	@Override
	public void appear() {
		Poi poi = poi();
		if (poi == null) {
			return;
		}
		name.setText(poi.getFitName());
		address.setText(poi.getAddress());
		ArrayList<Poi> one = new ArrayList<Poi>();
		one.add(poi);
		SearchPoiController.getInstance().setPois(one);
		SearchPoiController.getInstance().showMark(poi);
	}
}
