package com.valmetec.android.constants;

/**
 * 模式 - 常量值
 */
public class ModeConstants {
	// 模式一
	public static final int MODE_FIRST = 0x01;
	// 模式二
	public static final int MODE_SECOND = 0x02;

}
