package com.ellaza.android.manager;

/** Navigation session events passed on by NaviEngineManager. */
public enum NaviEventType {
	ARRIVED_WAY_POINT, NAVI_BEGIN, NAVI_END, NAVI_ENDED, NAVI_TTS_BEGIN, NAVI_TTS_END, NEED_REROUTE,
	ROUTE_REMOVED, ROUTE_TAKE, SIM_NAVI_BEGIN, SIM_NAVI_DISTANCE_RESET, SIM_NAVI_END, SIM_NAVI_PAUSE
}
