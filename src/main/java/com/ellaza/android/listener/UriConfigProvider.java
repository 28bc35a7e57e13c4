/*
 * Reads configuration entries from a JSONObject, either turning a key's value into a UriType or
 * returning it as a plain string.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.core.config.IConfigProvider;
import com.ellaza.android.mapbarmap.core.config.IEnumType;

import org.json.JSONException;
import org.json.JSONObject;

public class UriConfigProvider implements IConfigProvider{

	@Override
	public IEnumType getType(JSONObject jsonObject, String next) {

		UriType uriType;

		// The value must match a UriType constant name exactly. A missing key or an unknown name
		// prints the stack trace and yields null.
		try {
			uriType = UriType.valueOf(jsonObject.getString(next));
		} catch (Exception e) {
			e.printStackTrace();
			uriType = null;
		}

		return uriType;
	}

	@Override
	public String getValue(JSONObject jsonObject, String next) {

		String result = null;

		try {
			result = jsonObject.getString(next);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
