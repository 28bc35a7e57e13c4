package com.ellaza.android.mapbarmap.log;

/** Console output for quick traces (System.out, tagged with the calling method). */
public class LogUtil {
	public static void printConsole(String msg) {
		StackTraceElement[] st = new Throwable().getStackTrace();
		String where = st.length > 1 ? st[1].getClassName().substring(st[1].getClassName().lastIndexOf('.') + 1)
				+ "." + st[1].getMethodName() + "(): " : "";
		System.out.println(where + msg);
	}
}
