package com.ellaza.android.bean.transport;

/**
 * 传输服务器使用的 HTTP 状态码。
 */
public enum StatusCode {
	OK(200),
	BAD_REQUEST(400),
	UNAUTHORIZED(401),
	NOT_FOUND(404),
	INTERNAL_ERROR(500),
	SERVICE_UNAVAILABLE(503),
	;

	private final int statusCode;

	StatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int statusCode() {
		return statusCode;
	}
}
