package com.ellaza.android.query.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ellaza.android.query.bean.request.BaseRequest;
import com.ellaza.android.query.bean.response.QueryResponse;

/**
 * Reads a search server answer: {"status": 0|1|-1, "toast": "...", "data": {...}}. The fields of
 * "data" fill the response object by name; status 1 means no result, -1 a server error.
 */
public class ResponseParser {
	private static final Gson GSON = new Gson();

	public static <T extends QueryResponse> T parse(String content, Class<T> cls, BaseRequest request)
			throws JsonParseException {
		JsonElement root = JsonParser.parseString(content);
		if (!root.isJsonObject()) {
			throw new JsonParseException("not an object: " + content);
		}
		JsonObject json = root.getAsJsonObject();
		JsonElement data = json.get("data");
		T response = GSON.fromJson(data != null && data.isJsonObject() ? data : new JsonObject(), cls);
		response.setStatusCode(json.has("status") ? json.get("status").getAsInt() : 0);
		if (json.has("toast") && !json.get("toast").isJsonNull()) {
			response.setToastStr(json.get("toast").getAsString());
		}
		response.setOnline(true);
		response.setCurrentRequest(request);
		return response;
	}
}
