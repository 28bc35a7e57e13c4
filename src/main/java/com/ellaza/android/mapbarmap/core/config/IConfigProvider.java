package com.ellaza.android.mapbarmap.core.config;

import org.json.JSONObject;

/** Reads one config entry from a JSON object: its type (by the entry's key) and its value. */
public interface IConfigProvider {
	IEnumType getType(JSONObject jsonObject, String next);

	String getValue(JSONObject jsonObject, String next);
}
