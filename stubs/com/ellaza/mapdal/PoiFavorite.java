// Stand-in for the native engine's route point value (start, way point, destination).
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
	public String name;
	public Point pos, displayPos;
}
