package com.ellaza.android.config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Process-wide values: the recording sample rate found by SampleRateDetector, and whether the group-share dialog may show. */
public final class SampleRateHolder {

	/** 0 until a usable rate is found. */
	public static final AtomicInteger sampleRate = new AtomicInteger(0);

	/** Cleared once the user dismisses the group-share dialog. */
	public static final AtomicBoolean SHOW_GROUP_SHARE = new AtomicBoolean(true);

	private SampleRateHolder() {
	}
}
