// Stand-in for the native engine's resource access: the app's resources once init has run.
package com.ellaza.mapdal;

import android.content.res.Resources;

public class ResourceManager {
	private static Resources res = Resources.getSystem();
	public static void init(Resources r) { res = r; }
	public static Resources getResources() { return res; }
	public static int getColor(int id) { return res.getColor(id); }
	public static String getString(int id) { return res.getString(id); }
}
