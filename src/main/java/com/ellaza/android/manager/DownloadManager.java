package com.ellaza.android.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.navipreview.R;

import android.graphics.Point;

/**
 * The app's location source: it listens to the system's GPS and network providers from its
 * first use, hands each fix to the engine's GpsTracker, and tells its listeners (the first-fix
 * listeners once).
 */
public class DownloadManager implements LocationListener {
	private static final class Holder {
		private static final DownloadManager INSTANCE = new DownloadManager();
	}

	private Location current;
	private boolean firstLocated;
	private WeakSuccinctListeners locationListeners = new WeakSuccinctListeners();
	private WeakSuccinctListeners firstLocationListeners = new WeakSuccinctListeners();

	private DownloadManager() {
		Context context = GlobalUtil.getContext();
		LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				try {
					lm.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
					Location last = lm.getLastKnownLocation(provider);
					if (last != null && current == null) {
						current = last;
					}
				} catch (RuntimeException e) {
					// no such provider or no permission: this source stays silent
				}
			}
		}
	}

	public static DownloadManager getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	public void onLocationChanged(Location location) {
		current = location;
		GpsTracker.getInstance().onLocationChanged(location);
		locationListeners.conveyEvent();
		if (!firstLocated) {
			firstLocated = true;
			firstLocationListeners.conveyEvent();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public boolean isLocated() {
		return current != null;
	}

	public boolean isFirstLocated() {
		return firstLocated;
	}

	/**
	 * The last fix (at first the system's last known one); before any (isLocated() false) the map
	 * centre, since callers take a location as given.
	 */
	public Location getCurrentLocation() {
		if (current != null) {
			return current;
		}
		Location centre = new Location("map");
		GISUtils.pointToLocation(MapCameraController.getInstance().getWorldCenter(), centre);
		return centre;
	}

	/** "My location" as a POI, or null before the first fix. */
	public Poi getLocationPoi() {
		if (current == null) {
			return null;
		}
		Point p = new Point();
		GISUtils.locationToPoint(current, p);
		Poi poi = new Poi();
		poi.setName(GlobalUtil.getResources().getString(R.string.my_location));
		poi.setPoint(p);
		return poi;
	}

	public Poi getCurrentLocationPoi() {
		return getLocationPoi();
	}

	public Poi getCurrentPoi() {
		return getLocationPoi();
	}

	public void addLocationListener(Listener.SuccinctListener l) {
		locationListeners.add(l);
	}

	public void addFirstLocationListener(Listener.SuccinctListener l) {
		firstLocationListeners.add(l);
	}
}
