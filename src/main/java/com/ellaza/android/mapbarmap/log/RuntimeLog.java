package com.ellaza.android.mapbarmap.log;

/** Trace of the activity's lifecycle and input, written under LogTag.FRAMEWORK when the log is on. */
public class RuntimeLog {
	public static class InstanceHolder {
		public static final RuntimeLog RUNTIME_LOG = new RuntimeLog();
	}

	public void println(String msg) {
		if (Log.isLoggable(LogTag.FRAMEWORK, android.util.Log.DEBUG)) {
			Log.d(LogTag.FRAMEWORK, msg);
		}
	}
}
