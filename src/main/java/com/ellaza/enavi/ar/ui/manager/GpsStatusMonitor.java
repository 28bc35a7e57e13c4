/*
 * Singleton that tracks GPS on/off state and satellite counts, and passes state changes to
 * registered listeners. start fetches the LocationManager and subscribes both a platform GpsStatus
 * listener and a GpsTracker event handler. The GpsTracker events set gpsEnabled and call each
 * listener with a disabled flag, while satellite-status events hand the satellites to GpsTracker
 * and recount them. isGpsAvailable needs start to have run, because it uses the LocationManager
 * that start assigns.
 */
package com.ellaza.enavi.ar.ui.manager;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.mapdal.GpsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS状态监控
 * 
 *
 */
public class GpsStatusMonitor {
	/**
	 * Stays -1 until the first satellite-status event has been counted.
	 */
	private int satelliteCount = -1;

	private LocationManager locationManager;
	private boolean gpsEnabled;

	private List<StatusListener> listeners = new ArrayList<StatusListener>();

	private GpsTracker.GPSEventHandler gpsEventHandler = new GpsTracker.GPSEventHandler() {

		@Override
		public void onGPSEvent(int event, Object data) {
			// Events 0 and 13 change gpsEnabled as well as notifying; events 12 and 1 only notify,
			// with disabled false and true respectively.
			switch (event) {
			case 0:
				gpsEnabled = true;
				for (StatusListener listener : listeners) {
					listener.onGpsStateChanged(false);
				}
				break;
			case 13:
				gpsEnabled = false;
				for (StatusListener listener : listeners) {
					listener.onGpsStateChanged(true);
				}
				break;
			case 12:
				for (StatusListener listener : listeners) {
					listener.onGpsStateChanged(false);
				}
				break;
			case 1:
				for (StatusListener listener : listeners) {
					listener.onGpsStateChanged(true);
				}
				break;
			default:
				break;
			}
		}

	};

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		private GpsStatus gpsStatus = null;

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Any exception in this block is swallowed, so a failed status read does not
				// escape the platform callback.
				try {
					// The first read lets the platform allocate a GpsStatus; later reads pass the
					// old one back to be refilled.
					if (gpsStatus == null) {
						gpsStatus = locationManager.getGpsStatus(null);
					} else {
						gpsStatus = locationManager.getGpsStatus(gpsStatus);
					}
					Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
					GpsTracker.getInstance().onSatelliteStatusChanged(sats);

					updateSatelliteCount(gpsStatus);

				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	public static GpsStatusMonitor getInstance() {
		return GpsHolder.INSTANCE;
	}

	private static final class GpsHolder {
		private static final GpsStatusMonitor INSTANCE = new GpsStatusMonitor();
	}

	private GpsStatusMonitor() {
	}

	private void updateSatelliteCount(GpsStatus gpsStatus) {
		int n = countSatellites(gpsStatus);
		if (n != this.satelliteCount) {
			this.satelliteCount = n;
		}
	}

	public int countSatellites(GpsStatus gpsStatus) {
		// A null status counts as zero satellites.
		if (gpsStatus == null)
			return 0;

		int counter = 0;
		int maxSatellites = gpsStatus.getMaxSatellites();

		for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
			// Only satellites with a positive signal-to-noise ratio are counted, and the loop
			// stops once the count passes getMaxSatellites.
			if (gpsSatellite.getSnr() > 0) {
				counter++;
			}

			if (counter > maxSatellites) {
				break;
			}
		}
		return counter;
	}

	public void addListener(StatusListener listener) {
		this.listeners.add(listener);
	}

	public void start() {
		this.locationManager = (LocationManager) AppContextHolder.getInstance()
				.getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			this.locationManager.addGpsStatusListener(gpsStatusListener);
		} catch (UnsupportedOperationException e) {
			// Android 12+ has no GpsStatus: no satellite counts, the GPS events below still arrive
		}

		GpsTracker gpsTracker = GpsTracker.getInstance();
		gpsTracker.registerGpsTrackerListener(gpsEventHandler, null);
	}

	public boolean isGpsAvailable() {
		// gpsEnabled starts false, so this stays false until GpsTracker event 0 has arrived, even
		// with the provider enabled.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& this.gpsEnabled;
	}

	public void stop() {
		this.listeners.clear();

		// Guards against stop running before start, when no LocationManager has been fetched.
		if (locationManager != null) {
			try {
				this.locationManager.removeGpsStatusListener(gpsStatusListener);
			} catch (UnsupportedOperationException e) {
				// never added on Android 12+
			}
		}

	}

	public interface StatusListener {
		public void onGpsStateChanged(boolean disabled);
	}

}
