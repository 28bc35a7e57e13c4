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
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.PlainViews;

import java.util.ArrayList;

/**
 * POIs on the map: they are marked, the selected one is focused and shown in a card at the
 * bottom with the previous/next choice and "到这里".
 */
public class MapPoisViewer extends BaseViewer {
	private LinearLayout card;
	private TextView name, address;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		card = new LinearLayout(inflater.getContext());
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
		PlainViews.button(row, "上一个", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(data().getSelectedIndex() - 1);
			}
		});
		PlainViews.button(row, "下一个", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(data().getSelectedIndex() + 1);
			}
		});
		PlainViews.button(row, "到这里", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poi poi = selected();
				if (poi != null) {
					SearchPoiController.getInstance().normalClick(poi);
				}
			}
		});
		return root;
	}

	protected MapPoisPage.MapPoisPageData data() {
		return (MapPoisPage.MapPoisPageData) getPageData();
	}

	protected ArrayList<Poi> pois() {
		ArrayList<Poi> pois = data().getPois();
		return pois == null ? new ArrayList<Poi>() : pois;
	}

	private Poi selected() {
		ArrayList<Poi> pois = pois();
		int i = data().getSelectedIndex();
		return i >= 0 && i < pois.size() ? pois.get(i) : null;
	}

	private void select(int index) {
		if (index >= 0 && index < pois().size()) {
			data().setSelectedIndex(index);
			show();
		}
	}

	private void show() {
		Poi poi = selected();
		card.setVisibility(poi == null ? View.GONE : View.VISIBLE);
		if (poi != null) {
			name.setText(poi.getFitName());
			address.setText(poi.getAddress());
			SearchPoiController.getInstance().setFocusIndex(data().getSelectedIndex());
			SearchPoiController.getInstance().showMark(poi);
		}
	}

	@Override
	public void appear() {
		SearchPoiController.getInstance().setPois(pois());
		show();
	}
}
