package com.ellaza.android.util;

import android.os.Build;

/**
 * This device's description, mixed into the token that the phone's server gives a linked device.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	public static String getInfo() {
		return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT;
	}
}
