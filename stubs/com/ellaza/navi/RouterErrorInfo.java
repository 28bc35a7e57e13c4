// Stand-in for the native engine's route request error: the stand-in session has no map data, so it
// answers every route request with one.
package com.ellaza.navi;

public class RouterErrorInfo {
	public int errCode;
	public String errMsg;
	public RouterErrorInfo(int errCode, String errMsg) { this.errCode = errCode; this.errMsg = errMsg; }
	@Override public String toString() { return "RouterErrorInfo(" + errCode + ", " + errMsg + ")"; }
}
