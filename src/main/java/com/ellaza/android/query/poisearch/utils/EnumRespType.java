package com.ellaza.android.query.poisearch.utils;

/** What a search answer holds: POIs, a city choice, or nothing. */
public enum EnumRespType {
	POI_LIST, CITY_LIST, NONE
}
