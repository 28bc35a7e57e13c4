package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;

/** The electronic-eye icon at the map's top; hidden until the eye mode shows it. A click opens the electronic-eye cruise. */
public class TopEyeIconViewer extends BaseMapIconViewer {
	protected int getInitialVisibility() {
		return View.GONE;
	}

	@Override
	protected Drawable getIconDrawable() {
		return MapIconViewer.dot(0xFFE53935);
	}

	@Override
	public void appear() {
		super.appear();
		if (getContentView() != null) {
			getContentView().setContentDescription("电子眼");
		}
		if (isLayoutChange() && getContentView() != null) {
			getContentView().setVisibility(getInitialVisibility());
		}
	}

	@Override
	public void onClick(View v) {
		if (!NaviStatus.NAVIGATING.isActive() && !NaviStatusController.InstanceHolder.INSTANCE.getIsOnElectronEyePage()) {
			PageManager.go(new ElectronEyeCenterPage());
		}
		super.onClick(v);
	}
}
