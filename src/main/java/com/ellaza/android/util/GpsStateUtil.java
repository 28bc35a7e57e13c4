package com.ellaza.android.util;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.UserManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** System state the guidance screens check: GPS switch, media volume, user restrictions. */
public class GpsStateUtil {

	public static boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** True when the music stream volume is below ratio of its maximum. */
	public static boolean isVolumeLow(double ratio) {
		AudioManager am = (AudioManager) GlobalUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return false;
		}
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return max > 0 && am.getStreamVolume(AudioManager.STREAM_MUSIC) < max * ratio;
	}

	/** True when the user may not add shortcuts or change apps (a restricted profile). */
	public static boolean isRestricted() {
		if (Build.VERSION.SDK_INT < 18) {
			return false;
		}
		UserManager um = (UserManager) GlobalUtil.getContext().getSystemService(Context.USER_SERVICE);
		return um != null && um.getUserRestrictions().getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
	}
}
