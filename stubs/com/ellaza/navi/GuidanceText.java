// Stand-in for the native engine's guidance text value.
package com.ellaza.navi;

public class GuidanceText {
	public String action, name;
	public int turnIconId;
}
