package com.ellaza.android.viewer.mileage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.PlainViews;

/** How mileage is counted (MileageInfoPage). */
public class MileageInfoViewer extends BaseViewer {

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "里程说明");
		PlainViews.body(root).addView(PlainViews.text(getContext(),
				"1. 使用导航行驶时自动累计里程，导航结束时记入本次里程。\n"
						+ "2. 登录后里程换算为积分，记入账户。", 16));
		return root;
	}

	@Override
	public void appear() {
	}
}
