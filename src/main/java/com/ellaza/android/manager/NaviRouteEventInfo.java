package com.ellaza.android.manager;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** NaviRouteManager's route events: a planning (START...) or a reroute (RE_START...). */
public class NaviRouteEventInfo extends BaseEventInfo<NaviRouteEventInfo.Type> {
	public enum Type {
		START, COMPLETE, FAIL, CANCEL, RE_START, RE_COMPLETE, RE_FAIL
	}

	private NaviConfig naviConfig;
	private int errorCode;

	public NaviRouteEventInfo(Type type) {
		super(type);
	}

	public NaviConfig getNaviConfig() {
		return naviConfig;
	}

	public void setNaviConfig(NaviConfig naviConfig) {
		this.naviConfig = naviConfig;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
