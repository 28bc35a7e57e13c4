package com.ellaza.android.viewer.user;

/** The user viewers' injection: the route viewers' one (annotated fields, sub-viewers, event hooks). */
public class ViewerInjectAspect extends com.ellaza.android.viewer.route.ViewerInjectAspect {
	private static final ViewerInjectAspect INSTANCE = new ViewerInjectAspect();

	public static ViewerInjectAspect aspectOf() {
		return INSTANCE;
	}
}
