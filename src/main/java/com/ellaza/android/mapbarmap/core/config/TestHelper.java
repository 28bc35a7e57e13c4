package com.ellaza.android.mapbarmap.core.config;

import com.ellaza.android.listener.UriType;

/** Test builds' replacement service addresses; release builds replace none. */
public class TestHelper {
	private static final TestHelper INSTANCE = new TestHelper();

	public static TestHelper getInstance() {
		return INSTANCE;
	}

	/** The replacement address for the service, or null to keep the configured one. */
	public String getReplaceURL(UriType type) {
		return null;
	}
}
