package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made on first use and kept, so servers see one id per install. */
public class GUIDController {

	private static String guid;

	public static synchronized String getRandomGUID(Context context) {
		if (guid == null) {
			SharedPreferences sp = context.getSharedPreferences("guid", Context.MODE_PRIVATE);
			guid = sp.getString("guid", null);
			if (guid == null) {
				guid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("guid", guid).apply();
			}
		}
		return guid;
	}
}
