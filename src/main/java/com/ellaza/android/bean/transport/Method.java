package com.ellaza.android.bean.transport;

/**
 * 请求方式。
 */
public enum Method {
	GET, PUT, POST, DELETE, HEAD, OPTIONS;

	/** 按名字查找，找不到时返回 null */
	public static Method lookup(String method) {
		for (Method m : values()) {
			if (m.name().equalsIgnoreCase(method)) {
				return m;
			}
		}
		return null;
	}
}
