package com.ellaza.android.query.poisearch.utils;

/** How a POI search ended, with the engine's error code. */
public enum EnumRespStatus {
	RESP_NONE(0), RESP_OTHER_ERROR(1), RESP_HTTP_ERROR(1006), RESP_TIMEOUT(1007), RESP_NO_RESULT(1008),
	RESP_QUERY_CANCELED(10001);

	private final int status;

	EnumRespStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public static EnumRespStatus fromCode(int code) {
		for (EnumRespStatus s : values()) {
			if (s.status == code) {
				return s;
			}
		}
		return RESP_OTHER_ERROR;
	}
}
