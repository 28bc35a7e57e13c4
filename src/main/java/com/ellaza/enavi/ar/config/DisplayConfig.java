package com.ellaza.enavi.ar.config;

import android.graphics.Color;

/**
 * 显示相关配置，包括屏幕尺寸和颜色
 */
public class DisplayConfig {

	/*
	 * ************************** 屏幕配置 ****************************
	 */
	/** 屏幕真实宽度 */
	public static final int SCREEN_WIDTH = 1280;
	// 屏幕真实高度
	public static final int SCREEN_HEIGHT = 720;

	// 颜色（支持的颜色）
	/** 红色 */
	public static final int COLOR_RED = Color.parseColor("#FFFF4242");
	/** 黄色 */
	public static final int COLOR_YELLOW = Color.parseColor("#FFFAEB00");
	/** 绿色 */
	public static final int COLOR_GREEN = Color.parseColor("#FF3AC350");

}
