package com.ellaza.android.viewer;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InversePoiBuilder;
import com.ellaza.android.query.inverse.InversePoiQuery;
import com.ellaza.navipreview.R;

/**
 * Picking a point on the map: a cross marks the map's centre, the card shows the address there;
 * "确定" hands the place at the centre back to the page that asked.
 */
public class MapLocationViewer extends BaseViewer {
	private TextView address;
	private Poi picked;
	/** The centre that the address now shown was looked up for, or null while none is shown. */
	private Point lookedUp;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		TextView cross = new TextView(inflater.getContext());
		cross.setText("+");
		cross.setTextSize(32);
		cross.setTextColor(0xFFE53935);
		root.addView(cross, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		LinearLayout card = new LinearLayout(inflater.getContext());
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(0xFFFFFFFF);
		root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		address = PlainViews.text(card, "", 16);
		LinearLayout row = PlainViews.row(card);
		PlainViews.button(row, inflater.getContext().getString(R.string.Cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
		PlainViews.button(row, "刷新地址", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locate();
			}
		});
		PlainViews.button(row, inflater.getContext().getString(R.string.Ensure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Point center = MapController.SingletonHolder.INSTANCE.getMapCenter();
				if (center != null && !center.equals(lookedUp)) {
					locate();
					return;
				}
				if (picked == null || center == null || !picked.getPoint().equals(center)) {
					picked = new Poi();
					picked.setPoint(center);
					picked.setName(address.getText().toString());
				}
				SearchPageData data = (SearchPageData) getPageData();
				data.setPoiReturn(picked);
				// the pick fills the slot that the search page was opened for
				data.setSpecifyPoiPurpose(((SearchPageData) BackStackManager.getInstance().getPrev().getPageData()).getSpecifyPoiPurpose());
				getPage().setResult(Activity.RESULT_OK, data);
				PageManager.back();
			}
		});
		return root;
	}

	/** Looks up the address at the map's centre. */
	private void locate() {
		final Point center = MapController.SingletonHolder.INSTANCE.getMapCenter();
		if (center == null) {
			return;
		}
		lookedUp = null;
		address.setText(R.string.inverse_geocode_loading);
		InversePoiQuery.queryInverse(center, new InverseListener() {
			@Override
			public void onPoi(Poi poi) {
				lookedUp = poi == null ? null : center;
				show(poi);
			}

			@Override
			public void onInverseBuilt(InversePoiBuilder builder) {
				Poi poi = builder.build();
				lookedUp = poi == null ? null : center;
				show(poi);
			}
		});
	}

	private void show(Poi poi) {
		picked = poi;
		if (poi != null) {
			address.setText(poi.getFitName() + (poi.getAddress() == null ? "" : "\n" + poi.getAddress()));
		}
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			locate();
		}
	}
}
