// Stand-in for the native engine's traffic camera value.
package com.ellaza.navi;

import android.graphics.Point;

public class CameraData {
	public int type, distance, reportDistance;
	public short speedLimit;
	public boolean isUserCamera;
	public Point position;
}
