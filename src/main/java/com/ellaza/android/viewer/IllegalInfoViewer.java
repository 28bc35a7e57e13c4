package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.util.List;
import java.util.Map;

/** The violation hot spots (IllegalInfoPage): where the user's cars were booked, most often first. */
public class IllegalInfoViewer extends BaseViewer {

	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "违章高发地");
		body = PlainViews.body(root);
		return root;
	}

	@Override
	public void appear() {
		body.removeAllViews();
		List<Map.Entry<String, Integer>> spots = IllegalInfoManager.getHotSpots();
		for (Map.Entry<String, Integer> spot : spots) {
			LinearLayout row = PlainViews.row(getContext());
			PlainViews.addWideText(row, spot.getKey());
			row.addView(PlainViews.text(getContext(), spot.getValue() + " 次", 14));
			body.addView(row);
		}
		if (spots.isEmpty()) {
			body.addView(PlainViews.text(getContext(), "暂无违章高发地，先查询车辆违章", 16));
		}
	}
}
