/*
 * Settings for leaving navigation: a forceExit flag on top of AConfig's target, operation and
 * useMine. getForceExitConfigInstance always forces exit and lets the caller choose useMine;
 * getExitWithDefaultConfig takes force and always sets useMine false.
 */
package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.core.page.BasePage;

public class ExitNaviConfig extends AConfig<BasePage> {
	private boolean forceExit;
	
	public boolean isForceExit() {
		return forceExit;
	}
	
	public ExitNaviConfig(boolean exit) {
		forceExit = exit;
	}
	
	public ExitNaviConfig(boolean forceExit, boolean useMine) {
		this.forceExit = forceExit;
		this.useMine = useMine;
	}
	
	/**
	 * 获取强制退出导航模块配置的实例
	 * @param useMine 操作Config是否在ExitNaviConfig管理下完成
	 */
	public static ExitNaviConfig getForceExitConfigInstance(boolean useMine) {
		ExitNaviConfig cfg = new ExitNaviConfig(true);
		cfg.useMine = useMine;
		return cfg;
	}
	
	/**
	 * 获取使用默认方式退出导航模块配置的实例
	 */
	public static ExitNaviConfig getExitWithDefaultConfig(boolean force) {
		ExitNaviConfig cfg = new ExitNaviConfig(force);
		cfg.useMine = false;
		return cfg;
	}
}
