// Stand-in for the native engine's GPS fix value.
package com.ellaza.mapdal;

public class MapbarGpsInfo {
	public DateTime dateTime = new DateTime();
	public int latitude, longitude, ori, speed;
}
