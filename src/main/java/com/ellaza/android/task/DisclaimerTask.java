package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.settings.SettingsHelper;

/**
 * First step of the start-up: while the user has not agreed to the terms, shows the disclaimer
 * guide; its agree button completes this task.
 */
public class DisclaimerTask extends BaseTask {

	@Override
	public void start() {
		if (SettingsHelper.SHOW_DISCLAIMER.get()) {
			PageManager.go(new DisclaimerGuidePage());
		} else {
			complete();
		}
	}
}
