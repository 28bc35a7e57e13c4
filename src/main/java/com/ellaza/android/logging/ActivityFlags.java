package com.ellaza.android.logging;

import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide switches that activities turn on; logEnabled opens the app's log (LogActivity). */
public class ActivityFlags {

	public static final AtomicBoolean logEnabled = new AtomicBoolean(false);
}
