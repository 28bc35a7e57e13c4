package com.ellaza.android.viewer.search;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** One category block of the nearby page: its title above a grid of its kinds. */
public class FuncViewer extends NearbyGradViewer {
	private String title;

	public void setTitle(String title, List<String> kinds) {
		this.title = title;
		setData(kinds);
	}

	@Override
	protected void rebuild() {
		super.rebuild();
		if (title != null && canRebuild()) {
			TextView head = new TextView(getContext());
			head.setText(title);
			head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
			head.setPadding(pad, pad, pad, pad);
			((LinearLayout) getContentView()).addView(head, 0, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
