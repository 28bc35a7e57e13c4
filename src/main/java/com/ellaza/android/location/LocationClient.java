package com.ellaza.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's own location client: between start() and stop() it takes fixes from Android's location service
 * (the providers the option's priority names) and hands each to its listeners.
 */
public class LocationClient {

	private final LocationManager locationManager;
	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final LocationListener relay = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : listeners) {
				l.onLocationChanged(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderDisabled(provider);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : listeners) {
				l.onStatusChanged(provider, status, extras);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getOption() {
		return option;
	}

	public void addListener(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public boolean isStarted() {
		return started;
	}

	@SuppressLint("MissingPermission")
	public synchronized void start() {
		if (started || locationManager == null) {
			return;
		}
		started = true;
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		List<String> providers = locationManager.getAllProviders();
		int priority = option.getPriority();
		if ((priority & LocationClientOption.PRIORITY_GPS) != 0) {
			request(providers, LocationManager.GPS_PROVIDER, looper);
		}
		if ((priority & LocationClientOption.PRIORITY_NETWORK) != 0) {
			request(providers, LocationManager.NETWORK_PROVIDER, looper);
		}
	}

	@SuppressLint("MissingPermission")
	private void request(List<String> providers, String provider, Looper looper) {
		if (providers != null && providers.contains(provider)) {
			try {
				locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, relay, looper);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void stop() {
		if (started) {
			started = false;
			locationManager.removeUpdates(relay);
		}
	}
}
