package com.ellaza.android.guid;

import android.content.Context;

import com.ellaza.violation.manager.DeviceInfoStore;

import java.util.UUID;

/** A random id made on first use and kept as the device key (DeviceInfoStore), so servers see one id per device. */
public class GUIDController {

	private static String guid;

	public static synchronized String getRandomGUID(Context context) {
		if (guid == null) {
			guid = DeviceInfoStore.getInstance().resolveDeviceKey(context);
			if (guid.isEmpty()) {
				guid = UUID.randomUUID().toString().replace("-", "");
				DeviceInfoStore.getInstance().saveDeviceKey(guid);
			}
		}
		return guid;
	}
}
