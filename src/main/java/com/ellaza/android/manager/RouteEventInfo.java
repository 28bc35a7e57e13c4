package com.ellaza.android.manager;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouterErrorInfo;

/** A route request's event: its routes when complete, its error when failed. */
public class RouteEventInfo extends BaseEventInfo<RouteEventType> {
	private RouteBaseCollection routeBases;
	private RouterErrorInfo errorInfo;
	private int errorCode;
	private RoutePoisInfo poisInfo;
	private NaviConfig naviConfig;

	public RouteBaseCollection getRouteBases() {
		return routeBases;
	}

	public void setRouteBases(RouteBaseCollection routeBases) {
		this.routeBases = routeBases;
	}

	public RouterErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(RouterErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public RoutePoisInfo getPoisInfo() {
		return poisInfo;
	}

	public void setPoisInfo(RoutePoisInfo poisInfo) {
		this.poisInfo = poisInfo;
	}

	public NaviConfig getNaviConfig() {
		return naviConfig;
	}

	public void setNaviConfig(NaviConfig naviConfig) {
		this.naviConfig = naviConfig;
	}

	@Override
	public String toString() {
		return "RouteEventInfo{event=" + getEvent() + ", routes=" + routeBases + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
	}
}
