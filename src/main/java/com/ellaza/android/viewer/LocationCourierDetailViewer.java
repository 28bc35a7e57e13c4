package com.ellaza.android.viewer;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.page.LocationCourierDetailPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareHelper;
import com.ellaza.navipreview.R;

/** A handed location: its name, address (or none), distance from here; see it, drive there, share it. */
public class LocationCourierDetailViewer extends BaseViewer {
	private TextView name, address, distance;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout page = PlainViews.page(inflater.getContext(), inflater.getContext().getString(R.string.location_courier_detail));
		name = PlainViews.text(page, "", 18);
		address = PlainViews.text(page, "", 14);
		distance = PlainViews.text(page, "", 14);
		LinearLayout row = PlainViews.row(page);
		PlainViews.button(row, inflater.getContext().getString(R.string.map), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapSuggestPoiPage map = new MapSuggestPoiPage();
				map.getPageData().setPoi(poi());
				PageManager.go(map);
			}
		});
		PlainViews.button(row, inflater.getContext().getString(R.string.to_here), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteNavigator.getInstance().goToEndPoint(poi());
			}
		});
		PlainViews.button(row, inflater.getContext().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.shareNavi(getContext(), poi());
			}
		});
		return page;
	}

	private Poi poi() {
		return ((LocationCourierDetailPage.LocationCourierDetailPageData) getPageData()).getPoi();
	}

	@Override
	public void appear() {
		Poi poi = poi();
		if (poi == null) {
			return;
		}
		name.setText(TextUtils.isEmpty(poi.getFitName()) ? getContext().getString(R.string.location_courier_location) : poi.getFitName());
		address.setText(TextUtils.isEmpty(poi.getAddress()) ? getContext().getString(R.string.location_courier_no_address) : poi.getAddress());
		Poi here = LocationController.InstanceHolder.INSTANCE.getCurrentPoi();
		distance.setText(here == null ? null : "距离：" + GISUtils.describeDistance(here.getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.CN));
	}
}
