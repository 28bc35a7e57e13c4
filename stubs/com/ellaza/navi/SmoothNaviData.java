// Stand-in for the native engine's smooth tracking value.
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class SmoothNaviData {
	public NdsPoint carPos;
	public float carHeading, mapScale;
}
