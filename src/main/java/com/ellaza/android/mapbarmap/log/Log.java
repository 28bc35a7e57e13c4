package com.ellaza.android.mapbarmap.log;

import com.ellaza.android.logging.ActivityFlags;

/**
 * The app's log: android.util.Log behind the log flag (LogActivity turns it on). The *s variants put the calling
 * method's name before the message.
 */
public class Log {

	/** Whether the log flag is on. */
	public static boolean isLoggable() {
		return ActivityFlags.logEnabled.get();
	}

	public static boolean isLoggable(String tag, int lvl) {
		return ActivityFlags.logEnabled.get();
	}

	public static boolean isFileLoggable(String tag, int lvl) {
		return isLoggable(tag, lvl);
	}

	public static void v(String tag, String msg) { print(android.util.Log.VERBOSE, tag, msg, null); }
	public static void v(String tag, String msg, Throwable t) { print(android.util.Log.VERBOSE, tag, msg, t); }
	public static void d(String tag, String msg) { print(android.util.Log.DEBUG, tag, msg, null); }
	public static void d(String tag, String msg, Throwable t) { print(android.util.Log.DEBUG, tag, msg, t); }
	public static void i(String tag, String msg) { print(android.util.Log.INFO, tag, msg, null); }
	public static void i(String tag, String msg, Throwable t) { print(android.util.Log.INFO, tag, msg, t); }
	public static void w(String tag, String msg) { print(android.util.Log.WARN, tag, msg, null); }
	public static void w(String tag, String msg, Throwable t) { print(android.util.Log.WARN, tag, msg, t); }
	public static void e(String tag, String msg) { print(android.util.Log.ERROR, tag, msg, null); }
	public static void e(String tag, String msg, Throwable t) { print(android.util.Log.ERROR, tag, msg, t); }

	public static void v(String tag, String format, Object... args) { print(android.util.Log.VERBOSE, tag, format(format, args), null); }
	public static void d(String tag, String format, Object... args) { print(android.util.Log.DEBUG, tag, format(format, args), null); }
	public static void i(String tag, String format, Object... args) { print(android.util.Log.INFO, tag, format(format, args), null); }
	public static void w(String tag, String format, Object... args) { print(android.util.Log.WARN, tag, format(format, args), null); }
	public static void e(String tag, String format, Object... args) { print(android.util.Log.ERROR, tag, format(format, args), null); }

	public static void vs(String tag, String msg) { v(tag, caller() + msg); }
	public static void ds(String tag, String msg) { d(tag, caller() + msg); }
	public static void is(String tag, String msg) { i(tag, caller() + msg); }
	public static void ws(String tag, String msg) { w(tag, caller() + msg); }
	public static void es(String tag, String msg) { e(tag, caller() + msg); }

	/** The records meant for a log file go to the log. */
	public static void filePrint(int lvl, String tag, String msg, Throwable t) {
		print(lvl, tag, msg, t);
	}

	/** The throwable's stack trace as text. */
	public static String toString(Throwable t) {
		java.io.StringWriter sw = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(sw));
		return sw.toString();
	}

	private static void print(int lvl, String tag, String msg, Throwable t) {
		if (!isLoggable(tag, lvl)) {
			return;
		}
		if (t != null) {
			msg = msg + '\n' + toString(t);
		}
		android.util.Log.println(lvl, tag, String.valueOf(msg));
	}

	private static String format(String format, Object... args) {
		try {
			return args == null || args.length == 0 ? format : String.format(format, args);
		} catch (java.util.IllegalFormatException e) {
			return format + ' ' + java.util.Arrays.toString(args);
		}
	}

	private static String caller() {
		StackTraceElement[] st = new Throwable().getStackTrace();
		return st.length > 2 ? st[2].getClassName().substring(st[2].getClassName().lastIndexOf('.') + 1) + "."
				+ st[2].getMethodName() + "()" : "";
	}
}
