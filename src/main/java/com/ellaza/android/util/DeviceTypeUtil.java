package com.ellaza.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.settings.SettingsHelper;

import java.io.Closeable;
import java.io.IOException;

/** Device kind (phone, tablet, car unit) and small helpers that depend on it. */
public class DeviceTypeUtil {

	/** The app runs on a car head unit unless the settings say mobile. */
	public static boolean isCar() {
		return !SettingsHelper.isMobile();
	}

	public static boolean isCarDevice() {
		return isCar();
	}

	public static boolean isPhone() {
		return !isCar() && !isTablet();
	}

	public static boolean isTablet() {
		int size = GlobalUtil.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Car units of the special series report their own device-type header. */
	public static boolean isSpecialDevice() {
		return isCar() && Build.MODEL != null && Build.MODEL.toLowerCase().contains("navi");
	}

	/** True once after the app's version changed, so stale preferences are wiped. */
	public static boolean shouldClearPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_type", Context.MODE_PRIVATE);
		int code = AppPackageUtil.getVersionCode(context);
		if (sp.getInt("version_code", -1) == code) {
			return false;
		}
		sp.edit().putInt("version_code", code).apply();
		return true;
	}

	/** Appends the wanted square size to an avatar url. */
	public static String getImageUrl(String url, int size) {
		if (url == null) {
			return null;
		}
		return url + (url.contains("?") ? "&" : "?") + "size=" + size;
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/** Puts a launcher shortcut that opens the app on the given poi. */
	public static void createShortcut(Poi poi, Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null || poi == null) {
			return;
		}
		launch.putExtra("shortcut_poi_name", poi.getName());
		launch.putExtra("shortcut_poi_lon", poi.getLon());
		launch.putExtra("shortcut_poi_lat", poi.getLat());
		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, poi.getName());
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(add);
	}
}
