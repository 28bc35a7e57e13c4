// Stand-in for the native engine's highway sign text value.
package com.ellaza.navi;

public class HighwayGuideText {
	public int roadNumberType;
	public String text;
}
