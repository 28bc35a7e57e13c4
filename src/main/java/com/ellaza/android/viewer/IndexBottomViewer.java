package com.ellaza.android.viewer;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** The home page's bottom bar (v_navi_button: around, the raised navi button, my). */
public class IndexBottomViewer extends BaseViewer {

	@Override
	public void appear() {
		View v = getContentView();
		if (v != null && (isInitView() || isBacking())) {
			v.setVisibility(View.VISIBLE);
		}
	}
}
