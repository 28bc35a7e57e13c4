// Stand-in for the native engine's manoeuvre value.
package com.ellaza.navi;

import android.graphics.Point;

public class Maneuver {
	public Point pos;
}
