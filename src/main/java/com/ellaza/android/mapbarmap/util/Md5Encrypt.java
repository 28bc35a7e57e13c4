package com.ellaza.android.mapbarmap.util;

import java.security.MessageDigest;

/** MD5 of a text's UTF-8 bytes, as 32 lower-case hex digits. */
public final class Md5Encrypt {
	private Md5Encrypt() {
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
