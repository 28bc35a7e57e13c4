package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * The center of the city that a search is in.
 */
public class CityCenterController {
    public static final class InstanceHolder {
        public static final CityCenterController INSTANCE = new CityCenterController();
    }

    private Poi cityCenter;

    /** Keeps the city's center and moves the map there if asked. */
    public void setCityCenter(Poi cityPoi, boolean moveMap) {
        cityCenter = cityPoi;
        if (moveMap && cityPoi != null && cityPoi.getPoint() != null) {
            MapController.SingletonHolder.INSTANCE.setCenterWorldNds(cityPoi.getPoint());
        }
    }

    public Poi getCityCenter() {
        return cityCenter;
    }
}
