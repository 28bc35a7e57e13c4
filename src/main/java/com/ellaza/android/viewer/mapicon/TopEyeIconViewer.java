package com.ellaza.android.viewer.mapicon;

import android.view.View;

/** The electronic-eye icon at the map's top; hidden until the eye mode shows it. */
public class TopEyeIconViewer extends BaseMapIconViewer {
	protected int getInitialVisibility() {
		return View.GONE;
	}

	@Override
	public void appear() {
		super.appear();
		if (isLayoutChange() && getContentView() != null) {
			getContentView().setVisibility(getInitialVisibility());
		}
	}
}
