/*
 * Holds response bytes and a string decoded from them with the platform default charset, both in
 * one map, next to an HttpHandler reference. All three string key constants have the same value,
 * so setDrawable and setView write into the same slot as the decoded string.
 */
package com.ellaza.android.net;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ResponseHolder {
	
	private HttpHandler handler;
	
	private Map<String, Object> params = new HashMap<String, Object>();
	public static final String KEY_BYTE_SOURCE = "key_for_byte_source";
	public static final String KEY_STRING_SOURCE = "key_for_string_source";
	public static final String KEY_STRING_SOURCE_2 = "key_for_string_source";
	public static final String KEY_STRING_SOURCE_3 = "key_for_string_source";

	/**
	 * @param byteSource
	 */
	public ResponseHolder(HttpHandler handler, byte[] byteSource) {
		this.handler = handler;
		params.put(KEY_BYTE_SOURCE, byteSource);
		if (byteSource != null) {
			// With null bytes no string is stored, so getString returns the text "null".
			params.put(KEY_STRING_SOURCE, new String(byteSource));
		}
	}
	
	/**
	 * @return the byteSource
	 */
	public byte[] getBytes() {
		return (byte[]) params.get(KEY_BYTE_SOURCE);
	}

	/**
	 * @return the stringSource
	 */
	public String getString() {
		// Concatenating with "" turns a missing entry into "null", and a stored drawable or view
		// into its toString text.
		return params.get(KEY_STRING_SOURCE) + "";
	}
	
	/**
	 * 保存图片
	 * @param drawable
	 */
	public void setDrawable(Drawable drawable) {
		params.put(KEY_STRING_SOURCE, drawable);
	}
	
	/**
	 * @return 保存的图片
	 */
	public Drawable getDrawable() {
		// Throws ClassCastException if the slot still holds the decoded string.
		return (Drawable) params.get(KEY_STRING_SOURCE);
	}
	
	/**
	 * @return 保存的view
	 */
	public View getView() {
		return (View) params.get(KEY_STRING_SOURCE);
	}
	
	/**
	 * 保存一个view
	 * @param view
	 */
	public void setView(View view) {
		params.put(KEY_STRING_SOURCE, view);
	}
}
