// Stand-in for the native engine's GPS tracker: it keeps the source choice and tells its handlers
// GPS connected (event 0) on the first fix and each fix (event 2, the Location as data).
package com.ellaza.mapdal;

import android.location.Location;

import java.util.ArrayList;

public class GpsTracker {
	public interface GPSEventHandler { void onGPSEvent(int event, Object data); }
	private static final GpsTracker INSTANCE = new GpsTracker();
	private ArrayList<GPSEventHandler> handlers = new ArrayList<GPSEventHandler>();
	private int switchChoice;
	private boolean connected;
	private Location last;

	public static GpsTracker getInstance() { return INSTANCE; }
	public void registerGpsTrackerListener(GPSEventHandler h, Object userData) { if (!handlers.contains(h)) handlers.add(h); }
	public int getSwitchChoice() { return switchChoice; }
	public void setSwitchChoice(int choice) { switchChoice = choice; }
	public void onLocationChanged(Location location) {
		last = location;
		if (!connected) {
			connected = true;
			for (GPSEventHandler h : new ArrayList<GPSEventHandler>(handlers)) h.onGPSEvent(0, null);
		}
		for (GPSEventHandler h : new ArrayList<GPSEventHandler>(handlers)) h.onGPSEvent(2, location);
	}
	public void onSatelliteStatusChanged(Object satellites) {}
}
