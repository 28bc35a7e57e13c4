// Stand-in for the native engine's Logger: writes to android.util.Log.
package com.ellaza.mapdal;

public class Logger {
	public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
	public static void d(int level, String tag, String msg) { d(tag, msg); }
	public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
	public static void i(int level, String tag, String msg) { i(tag, msg); }
	public static void w(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
	public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
}
