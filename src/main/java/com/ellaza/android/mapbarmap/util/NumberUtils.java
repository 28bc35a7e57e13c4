package com.ellaza.android.mapbarmap.util;

import java.math.BigDecimal;

/** Number conversions. */
public class NumberUtils {

	/** The decimal text times 10^digits, cut to an int ("116.397", 5 gives 11639700); 0 when not a number. */
	public static int floatingNumToInt(String num, int digits) {
		if (num == null) {
			return 0;
		}
		try {
			return new BigDecimal(num.trim()).movePointRight(digits).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
