package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Gets the place found for a map point.
 */
public interface PoiObjInverseGeocodeListener {
    void onInverseGeocode(Poi poi);
}
