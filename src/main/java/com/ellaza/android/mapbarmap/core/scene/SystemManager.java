/*
 * Wraps the system vibrator in a singleton held by InstanceHolder and fetches the service from the
 * global context when that instance is built. Patterns use the Android format of alternating off
 * and on durations in milliseconds, played once because the repeat index is -1.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

// 系统设备管理器（震动管理器）
public class SystemManager {

	private SystemManager() {

	}
	
	public static final class Vibrator {
		private static final int DONT_REPEAT = -1;
		/**
		 * Wait 100 ms, then vibrate 300 ms, for one pulse; the four-value pattern adds a 200 ms
		 * gap and a second 300 ms pulse.
		 */
		private static final long[] VIBRATOR_PATTERN_ONE = { 100, 300};
		private static final long[] VIBRATOR_PATTERN = { 100, 300, 200, 300};
		private android.os.Vibrator mVibrator = (android.os.Vibrator) GlobalUtil.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);

		public static final class InstanceHolder {
			public static final Vibrator VIBRATE_MGR = new Vibrator();
		}

		private Vibrator() {

		}

		public void vibrate() {
			mVibrator.vibrate(VIBRATOR_PATTERN, DONT_REPEAT);
		}
		
		public void vibrate(int times) {
			// Only 1 gives a single pulse; 2 and any other count, including zero or negatives,
			// give two pulses.
			switch (times) {
				case 2:
					mVibrator.vibrate(VIBRATOR_PATTERN, DONT_REPEAT);
					break;
				case 1:
					mVibrator.vibrate(VIBRATOR_PATTERN_ONE, DONT_REPEAT);
					break;
				default:
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "现在还不支持 %s 次的震动次数,默认震动两次", Integer.valueOf(times));
					}
					mVibrator.vibrate(VIBRATOR_PATTERN, DONT_REPEAT);
					break;
			}
			
		}

		public void vibrate(long[] pattern, int repeat) {
			mVibrator.vibrate(pattern, repeat);
		}
	}
}
