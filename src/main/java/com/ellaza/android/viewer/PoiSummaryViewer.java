package com.ellaza.android.viewer;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** The head of the detail page: the place's name, address, and distance (or the fix's accuracy). */
public class PoiSummaryViewer extends BaseViewer {
	private TextView name, address, distance;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout box = new LinearLayout(inflater.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad / 2, pad, pad / 2);
		name = new TextView(inflater.getContext());
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		address = new TextView(inflater.getContext());
		distance = new TextView(inflater.getContext());
		box.addView(name);
		box.addView(address);
		box.addView(distance);
		return box;
	}

	private void ensure() {
		if (name == null && getContentView() != null) {
			// Bound to a view of the page's layout: the rows are added into it.
			ViewGroup box = (ViewGroup) getContentView();
			name = new TextView(getContext());
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			address = new TextView(getContext());
			distance = new TextView(getContext());
			box.addView(name);
			box.addView(address);
			box.addView(distance);
		}
	}

	public void setName(String text) { ensure(); name.setText(text); }
	public void setAddress(String text) { ensure(); address.setText(text); }
	public void setDistance(String text) { ensure(); distance.setText(text == null ? null : "距离：" + text); }
	public void setAccuracy(String meters) { ensure(); distance.setText(meters == null ? null : "精度：" + meters + "米"); }

	@Override
	public void appear() {
	}
}
