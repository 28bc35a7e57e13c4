package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONArray构建器
 * 
 */
public class JsonArrayBuilder {
	/**
	 * 生成一个JSONArray对象
	 */
	private JSONArray jsonArray;
	/**
	 * Private so instances come only from create(); each builder owns exactly one array from the
	 * start.
	 */
	private JsonArrayBuilder() {
		jsonArray = new JSONArray();
	}

	/**
	 * 创建一个JSONArray的对象
	 */
	public static JsonArrayBuilder create() {
		return new JsonArrayBuilder();
	}

	/**
	 * 构造JSONArray对象
	 * 
	 * @return 已成形的数组实例
	 */
	public JSONArray build() {
		// Returns the live array, not a copy, so puts made on this builder afterwards still change
		// it.
		return jsonArray;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link Boolean}对象值
	 */
	public JsonArrayBuilder put(boolean value) {
		jsonArray.put(value);
		return this;
	}

	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link Double}对象值
	 */
	public JsonArrayBuilder put(double value) {
		// JSONArray rejects NaN and infinite doubles with a checked JSONException; rethrowing it
		// unchecked keeps the chainable signature.
		try {
			jsonArray.put(value);
		} catch (JSONException e) {
			// 不应该在这里抛出异常
			throw new RuntimeException(e);
		}
		return this;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link Integer}对象值
	 */
	public JsonArrayBuilder put(int value) {
		jsonArray.put(value);
		return this;
	}

	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link Long}对象值
	 */
	public JsonArrayBuilder put(long value) {
		jsonArray.put(value);
		return this;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link String}对象值
	 */
	public JsonArrayBuilder put(String value) {
		jsonArray.put(value);
		return this;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link JSONObject}对象值
	 */
	public JsonArrayBuilder put(JSONObject value) {
		jsonArray.put(value);
		return this;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link JsonObjectBuilder}对象值
	 */
	public JsonArrayBuilder put(JsonObjectBuilder value) {
		// The other builder's object itself is nested, so later puts on that builder show up here
		// too.
		return put(value.build());
	}

	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link JSONArray}对象值
	 */
	public JsonArrayBuilder put(JSONArray value) {
		jsonArray.put(value);
		return this;
	}
	
	/**
	 * 往数组中添加新的值对象
	 * 
	 * @param value 一个{@link JsonArrayBuilder}对象值
	 */
	public JsonArrayBuilder put(JsonArrayBuilder value) {
		return put(value.build());
	}
	
	@Override
	public String toString() {
		return jsonArray.toString();
	}
}
