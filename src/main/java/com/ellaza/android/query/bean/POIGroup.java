package com.ellaza.android.query.bean;

/** Where a POI kind comes from: set by the app itself, or by the search server. */
public enum POIGroup {
	CLIENT, SERVER
}
