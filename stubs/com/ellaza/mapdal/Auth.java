// Stand-in for the native engine's data licence: it grants nothing.
package com.ellaza.mapdal;

public class Auth {
	private static final Auth INSTANCE = new Auth();
	public static Auth getInstance() { return INSTANCE; }
	public DataInfo[] getAllDataInfo() { return new DataInfo[0]; }
}
