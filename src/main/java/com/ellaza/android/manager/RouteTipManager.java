package com.ellaza.android.manager;

/** Whether the route tip (a hint over the navigation map) is showing. */
public class RouteTipManager {
	private static final RouteTipManager INSTANCE = new RouteTipManager();
	private boolean showing;

	public static RouteTipManager getInstance() {
		return INSTANCE;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
}
