/*
 * Holds a single flag, false by default, for whether preset interceptors take effect on a page;
 * the class only stores and returns it.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * 
 * 
 * 这里放入需要对Page进行的修改。比如主动范围页面的预设spi是否生效。
 * 
 * 
 */
public class PageMixin {
	/**
	 * 
	 * 设置预设spi是否生效，初始值为false
	 */
	private boolean isPresetInterceptor = false;

	/**
	 * 获取预设spi的状态
	 * @return 预设spi的状态
	 */
	public boolean isPresetInterceptor() {
		return isPresetInterceptor;
	}

	/**
	 * 设置预设spi的状态。
	 * 用于设置预设spi是否生效。
	 * @param isPresetInterceptor 
	 */
	public void setPresetInterceptor(boolean isPresetInterceptor) {
		this.isPresetInterceptor = isPresetInterceptor;
	}

}
