package com.ellaza.android.mapbarmap.util.preferences;

/** A preference that online config can set; getDataType: 1 boolean, 2 int, 3 long, 4 float, 5 string. */
public interface OnlinePreferences {
	int getDataType();
}
