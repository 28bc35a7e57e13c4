package com.ellaza.android.bean.transport;

import org.json.JSONObject;

/**
 * 可转为 json 的对象。
 */
public interface Jsonable {
	JSONObject parseToJson();
}
