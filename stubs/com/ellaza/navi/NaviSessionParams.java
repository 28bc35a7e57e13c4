// Stand-in for the native engine's navigation session parameters.
package com.ellaza.navi;

public class NaviSessionParams {
	public int modules;
	public boolean allowManualStartMode, autoReroute, debugGPSMode, enableOnlineJunctionView, needNavInfoId, useNaviCoreGPS;
}
