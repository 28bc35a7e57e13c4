package com.ellaza.android.listener;

/** The GPS state reported by the engine's GpsTracker. */
public enum GPSStatus {
	GPS_CONNECTED, GPS_DISCONNECTED, GPS_DISCONNECTED_DELAY
}
