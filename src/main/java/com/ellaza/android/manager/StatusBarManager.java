package com.ellaza.android.manager;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Colours the system status bar of the main activity. */
public class StatusBarManager {

	private StatusBarManager() {
	}

	public static StatusBarManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final StatusBarManager INSTANCE = new StatusBarManager();
	}

	public void setColor(int color) {
		Activity activity = GlobalUtil.getMainActivity();
		if (activity == null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
