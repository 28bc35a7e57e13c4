package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject构造器
 * 
 */
public class JsonObjectBuilder {
	/** 在最终构造时的临时对象 */
	private JSONObject jsonObject;
	private JsonObjectBuilder() {
		jsonObject = new JSONObject();
	}
	
	/**
	 * 获取一个JSONObject的构造器
	 */
	public static JsonObjectBuilder create() {
		return new JsonObjectBuilder();
	}
	
	/**
	 * 获取构造的JSONObject实例
	 * 
	 * @return JSONObject实例
	 */
	public JSONObject build() {
		// Returns the live object, not a copy; later puts through this builder still modify it.
		return jsonObject;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, String value) {
		// JSONObject.put throws a checked JSONException, for example for a null name. Every put
		// wraps it as RuntimeException so calls chain without try blocks. Putting an existing name
		// replaces its value.
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, int value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, double value) {
		// Besides a null name, NaN and infinite values also fail here and surface as
		// RuntimeException.
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, boolean value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, long value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, JSONArray value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, JsonArrayBuilder value) {
		// The builder's array itself is nested, not a snapshot, so later puts on it appear under
		// this name.
		return put(name, value.build());
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, JSONObject value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Puts the key name and the value to associate.
	 * 
	 * @param name The key name
	 * @param value The value to associate with the key name
	 * 
	 * @return this {@link JsonObjectBuilder}
	 */
	public JsonObjectBuilder put(String name, JsonObjectBuilder value) {
		// The builder's object itself is nested, so puts made on it afterwards appear under this
		// name as well.
		return put(name, value.build());
	}
	
	@Override
	public String toString() {
		return jsonObject.toString();
	}
}
