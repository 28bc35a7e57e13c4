package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Records the user's agreement to the terms of service and privacy policy. */
public class AgreementUtil {

	private static final String PREFS = "agreement";

	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Stores when the user agreed and to which app version. */
	public static void onAgreed() {
		prefs().edit().putLong("agreed_time", System.currentTimeMillis())
				.putInt("agreed_version", AppPackageUtil.getVersionCode(GlobalUtil.getContext())).apply();
	}

	public static boolean isAgreed() {
		return prefs().contains("agreed_time");
	}
}
