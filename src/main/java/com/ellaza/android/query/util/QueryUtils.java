package com.ellaza.android.query.util;

/** Small conversions of the search answers' text. */
public class QueryUtils {
	/** The number in the text ("1200", "1200.5"), or null when there is none. */
	public static Integer toInteger(String text) {
		if (text == null) {
			return null;
		}
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
