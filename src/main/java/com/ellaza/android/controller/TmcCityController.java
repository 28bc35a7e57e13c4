package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cities with traffic information.
 */
public class TmcCityController {
    public static final class InstanceHolder {
        public static final TmcCityController INSTANCE = new TmcCityController();
    }

    private final List<PoiCity> cities = new ArrayList<PoiCity>();
    private final Map<PoiCity, List<PoiCity>> cityMap = new LinkedHashMap<PoiCity, List<PoiCity>>();

    /** The provinces and cities that have traffic data. */
    public List<PoiCity> getCities() {
        return cities;
    }

    public Map<PoiCity, List<PoiCity>> getCityMap() {
        return cityMap;
    }
}
