package com.ellaza.android.mapbarmap.view;

/** REQUEST: requestLayout was called; ON: onLayout ran. */
public enum LayoutEvent {
	REQUEST, ON
}
