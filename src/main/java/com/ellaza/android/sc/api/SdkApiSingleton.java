package com.ellaza.android.sc.api;

import android.content.Context;

/** The one SdkApiProxy of the process. */
public final class SdkApiSingleton {
	private static SdkApiProxy instance;

	private SdkApiSingleton() {
	}

	public static synchronized SdkApiProxy getInstance(Context context) {
		if (instance == null) {
			instance = new SdkApiProxy(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}
}
