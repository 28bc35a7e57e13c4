package com.ellaza.android.util;

import android.os.SystemClock;

/** Lets through one click per interval, so a double tap acts once. */
public class ClickThrottle {
	private final long intervalMillis;
	private long lastClick;

	public ClickThrottle() {
		this(500);
	}

	public ClickThrottle(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public boolean canClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClick != 0 && now - lastClick < intervalMillis) {
			return false;
		}
		lastClick = now;
		return true;
	}
}
