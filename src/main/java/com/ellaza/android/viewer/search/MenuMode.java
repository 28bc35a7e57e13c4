package com.ellaza.android.viewer.search;

/** How the result list is used: NORMAL shows places, RETURN hands the picked one back to the caller. */
public enum MenuMode {
	NORMAL, RETURN
}
