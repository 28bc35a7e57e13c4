package com.ellaza.android.query.bean;

/** Which search runs first: the online server or the offline engine (the other is the fall-back). */
public enum NetMode {
	ONLINE_FIRST, OFFLINE_FIRST
}
