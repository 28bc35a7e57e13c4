package com.ellaza.android;

import android.app.Activity;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.TaskManager;

/** Ends the program: stops the start-up tasks, then (exit) closes the main activity. */
public class AppExitHandler {

	private boolean exiting;

	public static final class InstanceHolder {
		public static final AppExitHandler instance = new AppExitHandler();
	}

	/** Called on every way out before the main activity finishes. */
	public void onExit() {
		exiting = true;
		TaskManager.getInstance().clear();
	}

	/** Leaves the program from the home page. */
	public void exit() {
		onExit();
		Activity activity = GlobalUtil.getMainActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public boolean isExiting() {
		return exiting;
	}
}
