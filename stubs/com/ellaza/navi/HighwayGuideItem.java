// Stand-in for the native engine's highway guide item value.
package com.ellaza.navi;

public class HighwayGuideItem {
	public int type, distance, absDistance, serviceAreaEstablishment, serviceAreaGasBrand;
	public String name;
	public HighwayGuideText[] texts = new HighwayGuideText[0];
}
