package com.ellaza.android.mapbarmap.core.page;

/** The main activity's lifecycle steps that BaseFragmentActivity conveys to its listeners. */
public enum FragmentActivityEventType {
	START, RESUME, PAUSE, STOP, CONFIGURATION_CHANGED
}
