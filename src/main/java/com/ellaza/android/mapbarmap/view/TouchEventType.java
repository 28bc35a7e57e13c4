package com.ellaza.android.mapbarmap.view;

/** DISPATCH: a touch event went through the view. */
public enum TouchEventType {
	DISPATCH
}
