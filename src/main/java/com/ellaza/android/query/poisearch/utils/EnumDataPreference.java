package com.ellaza.android.query.poisearch.utils;

/** Where the engine's POI search takes its data; the values are the engine's. */
public enum EnumDataPreference {
	PREFERENCE_OFFLINE_ONLY(0), PREFERENCE_ONLINE_ONLY(1), PREFERENCE_PREFER_OFFLINE(2), PREFERENCE_PREFER_ONLINE(3);

	private final int value;

	EnumDataPreference(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumDataPreference valueOf(int value) {
		for (EnumDataPreference p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return PREFERENCE_PREFER_ONLINE;
	}
}
