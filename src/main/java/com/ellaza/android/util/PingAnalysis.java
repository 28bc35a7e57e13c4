/*
 * Reports a measured latency for a host as an analytics event. The time is grouped into 100 ms
 * bands, so the event text names a range rather than an exact value.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.social.UMengAnalysis;

public class PingAnalysis {

	/**
	 * 网络延迟时间上报
	 * @param host
	 * @param timeConsuming
	 */
	public static void reportPingTime(String host, int timeConsuming) { 
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, "host -->> " + host);
			Log.d(LogTag.ANALYSIS, "timeConsuming -->> " + timeConsuming);			
		}

		// With band 100, cap 500 and floor 0, 347 ms becomes 300 and the event reads 300-400,
		// while any time above 500 is reported as 500-600.
		int value = processThreshold(timeConsuming, 100, 500, 0);
		UMengAnalysis.sendEvent("ping_time_event", 
				"域名：" + host + "，耗时：" + value + "-" + (value + 100) + "毫秒之间");
		
	}
	
	/**
	 * 按 waterfall 向下取整到区间下限；超过 threshold1 时返回 threshold1，小于 threshold2 时返回 threshold2
	 * <p>
	 * <b>如 waterfall 为 10 时：</b>124 => 120, 145 => 140
	 * 
	 * @param timeConsuming
	 * @return
	 */
	public static int processThreshold(int timeConsuming, int waterfall, int threshold1, int threshold2) {
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, "processThreshold() -->> unit=" + timeConsuming);			
		}
		// Starts at the upper threshold, which is kept for any time above it. A time below the
		// lower threshold gives that threshold. Any other time drops to its band start, so 499
		// with band 100 gives 400 and 500 stays 500.
		int result = threshold1;
		if (timeConsuming <= threshold1) {
			if (timeConsuming < threshold2) {
				result = threshold2;
			} else {
				int remainder = timeConsuming % waterfall;
				if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
					Log.d(LogTag.ANALYSIS, "processThreshold() -->> remainder=" + remainder);			
				}
				if (remainder != 0) {
					result = timeConsuming - remainder;
				} else {
					result = timeConsuming;
				}
			}
		}

		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, "processThreshold() -->> result=" + result);			
		}
		return result;
	}
}
