package com.ellaza.android.mapbarmap.util;

/** String checks and conversions. */
public class StringUtil {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Empty, or the text "null". */
	public static boolean isNull(CharSequence s) {
		return s == null || isEmptyWithTrim(s.toString()) || "null".equalsIgnoreCase(s.toString().trim());
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The text of s; "" for null. */
	public static String valueOf(CharSequence s) {
		return s == null ? "" : s.toString();
	}

	/** Full-width (SBC) characters to their half-width (DBC) forms. */
	public static String sbc2dbcCase(String s) {
		if (s == null) {
			return null;
		}
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
