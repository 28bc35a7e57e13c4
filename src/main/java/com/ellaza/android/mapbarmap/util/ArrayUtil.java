package com.ellaza.android.mapbarmap.util;

/**
 * 类<code>ArrayUtil</code>包含与数组相关的工具方法。 
 * 
 */
public class ArrayUtil {

	/**
	 * 比较给定的基元数组是否包含给定的基元值。
	 * @param arr 给定的基元数组。
	 * @param value 给定的基元值。
	 * @return 如果给定的基元数组包含给定的基元值，返回<code>true</code>；否则，返回<code>false</code>。
	 */
	public static boolean contains(int[] arr, int value) {
		boolean ret = false;
		for (int i : arr) {
			if (i == value) {
				ret = true;
				break;
			}
		}
		return ret;
	}

}
