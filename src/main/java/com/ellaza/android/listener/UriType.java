package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.core.config.IEnumType;

/**
 * Names must match the config values exactly, because UriConfigProvider looks them up with
 * valueOf, so renaming a constant breaks existing config.
 */
public enum UriType implements IEnumType{
	/** ixintui 推送的APP KEY */
	IXINTUI_APP_KEY,
	/** 百度推送的APP KEY */
	BAIDU_APP_KEY,
	/** 是否启动百度推送标识 */
	ENABLE_BAIDU_PUSH,
	/** 是否启动 ixintui 推送标识 */
	ENABLE_IXINTUI_PUSH,
	/** 基础地图URL */
	BASIC_MAP,
	/** 3D地图URL */
	BASIC_MAP_3D,
	/** 实时交通URL */
	BASIC_TMC,
	/** 实时交通时间戳URL */
	BASIC_TMC_TIMESTAMP,
	/** 路线URL */
	ROUTE ,
	EXPAND ,
	ROADEXPAND ,
	/** 数据包下载URL*/
	DATA_URL ,
	/** 语音数据URL*/
	VOICE_DATA_URL ,
	/** 路线拥堵URL*/
	ROUTE_TMC,
	/** 新的路线拥堵URL */
	NEW_ROUTE_TMC,
	/** 服务URL*/
	SERVICE_URL ,
	UPDATE_CK;
}
