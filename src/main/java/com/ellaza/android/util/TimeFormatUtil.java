/*
 * Formats timestamps and durations with SimpleDateFormat patterns, building a new formatter on
 * each call, and labels driving durations by speed band.
 */
package com.ellaza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtil {
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	private static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
	
	private static final String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";
	
	private static final String TIME_FORMAT = "HH:mm:ss";
	
	private static final String HOUR_MINUTE_FORMAT = "HH:mm";

	private static final String ZERO_SPEED_LABEL = "怠速  ";

	private static final String SPEED_UNDER_60_LABEL = "小于60  ";

	private static final String OPTIMAL_SPEED_LABEL = "60-90最佳  ";

	private static final String SPEED_OVER_120_LABEL = "大于120  ";

	private static final String SPEED_90_120_LABEL = "90-120  ";

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch milliseconds; text
	 * that does not parse throws.
	 */
	public static long parseDateTime(String dateTime) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		return sdf.parse(dateTime).getTime();
	}

	public static String formatHourMinute(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOUR_MINUTE_FORMAT);
		return sdf.format(new Date(timeMillis));
	}
	
	public static String formatDateMinute(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_MINUTE_FORMAT);
		return sdf.format(new Date(timeMillis));		
	}

	public static String formatDateTime(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		return sdf.format(new Date(timeMillis));		
	}
	
	public static String formatShortDateTime(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_TIME_FORMAT);
		return sdf.format(new Date(timeMillis));		
	}

	/**
	 * GMT makes the value read as a length of time, so 3725000 gives 01:02:05; hours wrap after
	 * 24.
	 */
	public static String formatTimeOfDay(final long time) {
		SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(Long.valueOf(time));
	}

	public static String formatSpanDuration(final long duration,
			final TimeSpan spanType) {
		// Formats only the seconds of what is left after whole minutes, always as two digits.
		SimpleDateFormat f = new SimpleDateFormat("ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));

		String prefix = "";
		switch (spanType) {
		case timeOfZeroSpeed:
			prefix = ZERO_SPEED_LABEL;
			break;
		case timeOfSpeed1:
			prefix = SPEED_UNDER_60_LABEL;
			break;
		case timeOfSpeed2:
			prefix = OPTIMAL_SPEED_LABEL;
			break;
		case timeOfSpeed3:
			prefix = SPEED_90_120_LABEL;
			break;
		case timeOfSpeed4:
			prefix = SPEED_OVER_120_LABEL;
			break;
		default:
			break;
		}

		// A minute or more gives minutes plus two-digit seconds, so 125000 gives 2分05秒. Under one
		// second gives 0分钟. Anything else gives whole seconds, so 45300 gives 45秒. Each result
		// starts with the band label.
		return duration / 60000 > 0 ? prefix + duration / 60000 + "分" + f.format(duration % (60 * 1000)) + "秒"
				: duration / 1000 == 0 ? prefix + "0分钟" : prefix + duration / 1000 + "秒";
	}

	/**
	 * 驾驶时间段统计
	 * 
	 */
	public enum TimeSpan {
		/** 怠速（速度为0）的时间 */
		timeOfZeroSpeed,
		/** 低速(0-60)行驶的时间（不包括0速的） */
		timeOfSpeed1,
		/** 中速(60-90)的时间 */
		timeOfSpeed2,
		/** 高速(90-120)的时间 */
		timeOfSpeed3,
		/** 超速(超过120KM/H)的时间 */
		timeOfSpeed4;
	}
}
