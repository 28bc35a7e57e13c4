package com.ellaza.android.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Share settings that a service page sends (JSON): the action type ("UmengShare" shares) and
 * what is shared.
 */
public class ServiceShareInfo {
	private String actionType;
	private String title;
	private String content;
	private String webUrl;
	private String iconUrl;

	/** The share info in the page's JSON, or null where it isn't JSON. */
	public static ServiceShareInfo parse(String json) {
		try {
			return new Gson().fromJson(json, ServiceShareInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public String getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
