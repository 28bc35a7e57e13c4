package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The app's package facts, the device's ids and the licence / update server's answer. */
public class AppPackageUtil {

	private static final String PREFS = "app_package";
	private static final String KEY_AUTHORIZED = "authorized";
	private static final String KEY_UPDATE_VERSION = "update_version";
	private static final String KEY_OLD_UPDATE_VERSION = "old_update_version";
	private static final String KEY_UPDATE_CHECK = "update_check";
	/** Version named by the last answer of the server, null before one came. */
	private static String updateVersion;

	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppName(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The device id the servers know this device by. */
	public static String getImei() {
		String id = Settings.Secure.getString(GlobalUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Version of the installed map data (data/version.txt), null when there is none. */
	public static String getDataVersion() {
		File f = new File(com.ellaza.android.util.path.PathProvider.getMainPath(), "version.txt");
		if (!f.isFile()) {
			return null;
		}
		try {
			return new String(read(new FileInputStream(f)), "UTF-8").trim();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDefaultDataVersion() {
		return AppConstants.DEFAULT_DATA_VERSION;
	}

	public static boolean isUpdateCheckEnabled() {
		return prefs().getBoolean(KEY_UPDATE_CHECK, true);
	}

	/** An auth check is needed until the server has once granted this device. */
	public static boolean needsAuthCheck() {
		return !prefs().getBoolean(KEY_AUTHORIZED, false);
	}

	public static String loadUpdateVersion() {
		return prefs().getString(KEY_UPDATE_VERSION, null);
	}

	public static void saveOldUpdateVersion(String version) {
		prefs().edit().putString(KEY_OLD_UPDATE_VERSION, version).apply();
	}

	public static String getUpdateVersion() {
		return updateVersion;
	}

	/**
	 * Asks the authority server about this device. True only when the server answers 200 with
	 * {"status":200,"authorized":true,...}; the version it names is kept for the update check.
	 * Any failure or refusal answers false and grants nothing.
	 */
	public static boolean fetchServerInfo() {
		HttpURLConnection conn = null;
		try {
			String url = ThirdPartyUrlConfigs.authorityUrl + "?_use_product="
					+ URLEncoder.encode(AppConstants.PRODUCT_CODE, "UTF-8") + "&_imei="
					+ URLEncoder.encode(getImei(), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			JSONObject json = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
			if (json.optInt("status") != 200 || !json.optBoolean("authorized", false)) {
				return false;
			}
			updateVersion = json.optString("version", null);
			prefs().edit().putBoolean(KEY_AUTHORIZED, true).putString(KEY_UPDATE_VERSION, updateVersion).apply();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			DeviceTypeUtil.closeQuietly(in);
		}
	}
}
