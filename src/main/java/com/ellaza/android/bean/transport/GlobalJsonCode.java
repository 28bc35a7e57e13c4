package com.ellaza.android.bean.transport;

/**
 * 全局 json code，绝对值不小于 100（小于 100 的留给各业务）。
 */
public enum GlobalJsonCode {
	INVALID_TOKEN(-100, "token 无效"),
	SERVER_BUSY(-101, "服务器忙"),
	;

	private final int code;
	private final String msg;

	GlobalJsonCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int code() {
		return code;
	}

	public String msg() {
		return msg;
	}
}
