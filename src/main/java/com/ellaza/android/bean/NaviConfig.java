/*
 * Settings for opening navigation around a target page; the private constructor leaves the two
 * factories as the way to build one, and both set useMine true. getTargetPage and useMineConfig
 * read the same fields as getTarget and isUseMine.
 */
package com.ellaza.android.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 打开导航模块需要的一些设置
 */
public class NaviConfig extends AConfig<BasePage> {
	
	/**
	 * 禁止外部调用构造方法创建实例
	 */
	private NaviConfig() {
		
	}
	
	public static NaviConfig getConfigInstance(@NonNull BasePage target) {
		NaviConfig cfg = new NaviConfig();
		cfg.setTarget(target);
		cfg.useMine = true;
		return cfg;
	}
	
	public static NaviConfig getConfigWithOperation(@NonNull BasePage p, @NonNull AConfig.Operation op) {
		NaviConfig cfg = new NaviConfig();
		cfg.setTarget(p);
		cfg.useMine = true;
		cfg.operation = op;
		
		return cfg;
	}
	
	public BasePage getTargetPage() {
		return target;
	}	
	
	
	/**
	 * 操作是否受此类配置的管理
	 */
	public boolean useMineConfig() {
		return useMine;
	}
	
	/**
	 * Null unless built with getConfigWithOperation or given one through setOperation.
	 */
	@Override
	public @Nullable Operation getOperation() {
		return this.operation;
	}
}
