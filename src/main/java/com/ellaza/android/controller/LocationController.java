package com.ellaza.android.controller;

import android.graphics.Point;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.geo.CoordinateUtil;
import com.ellaza.navipreview.R;

/**
 * The user's position: the car's while navigating, else the last fix of DownloadManager, the location source.
 */
public class LocationController {
    public static final class InstanceHolder {
        public static final LocationController INSTANCE = new LocationController();
    }

    public static final class SingletonHolder {
        public static final LocationController INSTANCE = InstanceHolder.INSTANCE;
    }

    public static LocationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Starts the location updates once: DownloadManager, the app's location source, listens from its first use. */
    public void requestLocation() {
        DownloadManager.getInstance();
    }

    public boolean hasLocation() {
        return DownloadManager.getInstance().isLocated() || ControllerHelper.DataHolder.INSTANCE.getNaviData() != null;
    }

    /** Where the car is while navigating, else the last located position, else (no fix yet) the search's default point, as "my location". */
    public Poi getCurrentPoi() {
        requestLocation();
        Poi poi = new Poi();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        Point point = new Point();
        if (data != null && data.getCarPos() != null) {
            point.set(data.getCarPos().x, data.getCarPos().y);
        } else if (DownloadManager.getInstance().isLocated()) {
            GISUtils.locationToPoint(DownloadManager.getInstance().getCurrentLocation(), point);
        } else {
            point = CoordinateUtil.createPoint(3990728, 11639125);
        }
        poi.setPoint(point);
        poi.setCity(SearchCityController.InstanceHolder.INSTANCE.getCityName(point));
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
