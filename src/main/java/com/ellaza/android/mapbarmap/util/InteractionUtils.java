/*
 * Classifies a velocity by its absolute value: under 500 is low, over 2500 is high, and between is
 * neither.
 */
package com.ellaza.android.mapbarmap.util;

/**
 * 交互方面的工具类，提供交换方面的公共方法。
 */
public class InteractionUtils {

	public static boolean isLowVelocity(float value) {
		return Math.abs(value) < 500;
	}

	public static boolean isHighVelocity(float value) {
		return Math.abs(value) > 2500;
	}
}
