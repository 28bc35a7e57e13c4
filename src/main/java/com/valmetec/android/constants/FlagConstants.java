package com.valmetec.android.constants;

/**
 * 标识位 - 常量值
 */
public class FlagConstants {
	// 启用标志
	public static final int FLAG_ENABLED = 0x01;

}
