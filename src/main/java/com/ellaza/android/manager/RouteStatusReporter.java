package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/** Keeps the last route status (5 started, 6 complete, 7 failed) for whoever asks. */
public class RouteStatusReporter {
	public static class InstanceHolder {
		public static final RouteStatusReporter INSTANCE = new RouteStatusReporter();
	}

	private int status;

	public void report(int status) {
		this.status = status;
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> route status = " + status);
		}
	}

	public int getStatus() {
		return status;
	}
}
