package com.ellaza.android.bean;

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
