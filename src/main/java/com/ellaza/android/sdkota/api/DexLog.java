package com.ellaza.android.sdkota.api;

import android.util.Log;

/** Trace of the dex core: log() writes the calling method. */
public final class DexLog {
	private static final String TAG = "sdkota-dex";

	private DexLog() {
	}

	public static void log() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			StackTraceElement e = new Throwable().getStackTrace()[1];
			Log.d(TAG, e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
		}
	}
}
