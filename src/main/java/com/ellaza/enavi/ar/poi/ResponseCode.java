/*
 * Result codes mirroring the numeric error codes of the POI query engine, each with a display
 * message.
 */
package com.ellaza.enavi.ar.poi;

/** 响应码。与底图POI查询接口的错误码相对应 */
public enum ResponseCode {
	/** 网络错误 */
	RESP_HTTP_ERROR(1006, "网络错误"),

	RESP_NONE(0, "无错误"),

	/** 没有查询到结果 */
	RESP_NO_RESULT(1008, "无结果"),

	RESP_OTHER_ERROR(1, "其他错误"),

	/** 查询已被取消 */
	RESP_QUERY_CANCELED(10001, "查询被取消了"),

	/** 查询超时 */
	RESP_TIMEOUT(1006, "查询超时");

	private int code;
	private String message;

	private ResponseCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * 根据响应码构造对象
	 * 
	 * @param code
	 *            响应码数值
	 * @return 构造好的响应码对象
	 */
	public static ResponseCode fromCode(int code) {
		ResponseCode result = RESP_OTHER_ERROR;
		switch (code) {
		case 0:
			result = RESP_NONE;
			break;
		case 1:
			result = RESP_OTHER_ERROR;
			break;
		case 1006:
			result = RESP_HTTP_ERROR;
			break;
		case 1008:
			result = RESP_NO_RESULT;
			break;
		case 10001:
			result = RESP_QUERY_CANCELED;
			break;
		// Unlisted codes, for example 500, map to RESP_OTHER_ERROR.
		default:
			break;
		}
		return result;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
