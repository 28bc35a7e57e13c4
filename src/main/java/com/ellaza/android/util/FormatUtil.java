/*
 * Static helpers that turn raw numbers into display strings: a class name for logs, a distance in
 * metres or kilometres with a chosen set of unit words, and a byte count in GB, MB or KB.
 */
package com.ellaza.android.util;

import java.math.BigDecimal;

public class FormatUtil {

	/**
	 * 获取类的名字，常见于日志输出中。
	 * 
	 * @param obj 一个对象。
	 * @return 类的名字，如果对象为null则返回字符串"null"，不会是null。
	 */
	public static String simpleClassName(Object obj) {
		return obj == null ? "null" : obj.getClass().getSimpleName();
	}

	/**
	 * 格式化距离量。
	 * @param meters 米
	 * @param unit 距离单位，如：公里、km
	 * @return 如300米 或 1.5公里 
	 */
	public static String formatDistance(int meters, DistanceUnit unit) {
		String result = null;
		// Below 1000 the metre count is shown unchanged; for example, 300 with CN gives 300米.
		if (meters < 1000) {// 300米
			result = meters + unit.mUnit;
		} else if (meters < 100000) {// 1.5公里
			// Cuts down to one decimal, so 1580 gives 1.5; if that decimal is zero the whole
			// number is used instead, so 2040 gives 2km and not 2.0km.
			double distanceOfKm = new BigDecimal((double) meters / 1000).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
			if (distanceOfKm - meters/1000 != 0) {
				result = distanceOfKm + unit.kmUnit;
			} else {
				result = (meters/1000) + unit.kmUnit;
			}
		} else {// 300km
			// From 100000 on, only whole kilometres are shown and the rest is dropped; for
			// example, 123456 gives 123km.
			result = (meters/1000) + unit.kmUnit;
		}
		return result;
	}

	/**
	 * 格式化文件大小字符
	 * 
	 * @param size 文件大小的字节数表示，long型
	 * @return 文件大小的字符表示
	 */
	public static String formatSize(long size) {
		String result;

		BigDecimal longSize = new BigDecimal(size);
		BigDecimal divisorGb = new BigDecimal(1024 * 1024 * 1024);// 除数
		BigDecimal divisorMb = new BigDecimal(1024 * 1024);// 除数
		BigDecimal divisorKb = new BigDecimal(1024);// 除数

		// Each quotient rounds up at two decimals. GB is used from 1.00, but MB only above 1.00,
		// so exactly 1048576 bytes gives 1024.0KB, and 1073741823 bytes rounds up to 1.0GB.
		float gbResult = longSize.divide(divisorGb, 2, BigDecimal.ROUND_UP).floatValue();// 商
		if (gbResult >= 1.0) {
			result = gbResult + "GB";
		} else {
			float mbResult = longSize.divide(divisorMb, 2, BigDecimal.ROUND_UP).floatValue();
			if (mbResult > 1.0) {
				result = mbResult + "MB";
			} else {
				float kbResult = longSize.divide(divisorKb, 2, BigDecimal.ROUND_UP).floatValue();// 商
				result = kbResult + "KB";
			}
		}
		return result;
	}
	
	/**
	 * 距离单位。公里(km)/米(m)。
	 */
	public static enum DistanceUnit {
		/** 公里/米 */
		CN("公里", "米"),
		/** km/m */
		EN("km", "m");
		public String kmUnit;
		public String mUnit;

		DistanceUnit(String kmUnit, String mUnit) {
			this.kmUnit = kmUnit;
			this.mUnit = mUnit;
		}
	}
}
