// Stand-in for the native engine's traffic camera system: it knows no cameras.
package com.ellaza.navi;

public class CameraSystem {
	private static boolean voice = true;
	private static int filterMode;
	public static void enableVoice(boolean enable) { voice = enable; }
	public static CameraData[] getCameras() { return new CameraData[0]; }
	public static void setFilter(int[] types, boolean enable) {}
	public static void setFilterMode(int mode) { filterMode = mode; }
}
