// Stand-in for the native engine's core version and data metadata.
package com.ellaza.mapdal;

public class NaviCore {
	private static boolean inited;
	public static void init() { inited = true; }
	public static boolean isInited() { return inited; }
	public static int getLastDataChangeVersion() { return 1; }
	public static NaviDataMetadata getNaviDataMetadata(String file) { return new NaviDataMetadata(); }
	public static String getVersion() { return "stand-in 1.0"; }
}
