package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** A button beside a scrolling list (T, found next to it) that scrolls the list a page down. */
public class ScrollButtonViewer<T extends View> extends BaseViewer {
	@Override
	public void appear() {
		if (isInitViewer() && getContentView() != null) {
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewGroup parent = (ViewGroup) v.getParent();
					for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
						if (parent.getChildAt(i) instanceof ScrollView) {
							((ScrollView) parent.getChildAt(i)).pageScroll(View.FOCUS_DOWN);
						}
					}
				}
			});
		}
	}
}
