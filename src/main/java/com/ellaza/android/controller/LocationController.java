package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navipreview.R;

/**
 * The user's position: the car's while navigating, else the last one the location service gave.
 */
public class LocationController {
    public static final class InstanceHolder {
        public static final LocationController INSTANCE = new LocationController();
    }

    public static final class SingletonHolder {
        public static final LocationController INSTANCE = InstanceHolder.INSTANCE;
    }

    private LocationClient client;
    private final Point lastPoint = new Point();
    private boolean located;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastPoint.set((int) (location.getLongitude() * 1e5), (int) (location.getLatitude() * 1e5));
            located = true;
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
    };

    public static LocationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Starts the location updates once. */
    public void requestLocation() {
        if (client == null) {
            client = new LocationClient(GlobalUtil.getContext());
            client.addListener(locationListener);
        }
        if (!client.isStarted()) {
            client.start();
        }
    }

    public boolean hasLocation() {
        return located || ControllerHelper.DataHolder.INSTANCE.getNaviData() != null;
    }

    /** Where the car is while navigating, else the last located position, as "my location". */
    public Poi getCurrentPoi() {
        requestLocation();
        Poi poi = new Poi();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        poi.setPoint(data != null && data.getCarPos() != null ? new Point(data.getCarPos()) : new Point(lastPoint));
        poi.setName(GlobalUtil.getResources().getString(R.string.my_location));
        poi.addPOITag(POIType.LOCATION);
        return poi;
    }

    public Poi getMyPositionPoi() {
        return getCurrentPoi();
    }

    public Poi getMyLocationPoi() {
        return getCurrentPoi();
    }

    public Poi getCurrentActiveLocation() {
        return getCurrentPoi();
    }
}
