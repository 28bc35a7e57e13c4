package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The device's network state. */
public class NetUtil {

	public enum NetType {
		Unknown, Wifi, MOBILE_2G, MOBILE_3G, MOBILE_4G
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetLinked(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static NetType getNetType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return NetType.Unknown;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.Wifi;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetType.MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetType.MOBILE_4G;
		default:
			return NetType.MOBILE_3G;
		}
	}
}
