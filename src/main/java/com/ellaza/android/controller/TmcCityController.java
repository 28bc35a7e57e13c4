package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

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

    /** Asks the traffic service for its cities once; the lists are filled on the main thread. */
    public void load() {
        if (!cities.isEmpty()) {
            return;
        }
        HttpHandlers.getJson(UrlConstants.tmcCityListUrl, new HttpHandlers.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                JSONArray names = json == null ? null : json.optJSONArray("cities");
                if (names == null || !cities.isEmpty()) {
                    return;
                }
                // the same shape as SelectCityViewer's full list, kept to the listed cities
                CityManager manager = CityManager.getInstance();
                Map<PoiCity, List<PoiCity>> all = manager.sortCityMap(manager.getCitiesByProvince());
                for (PoiCity province : manager.sortCities(manager.getProvinces())) {
                    List<PoiCity> children = new ArrayList<PoiCity>();
                    for (PoiCity city : all.get(province)) {
                        if (listed(names, city.getName())) {
                            children.add(city);
                        }
                    }
                    // a municipality is listed by itself and keeps its districts
                    if (province.isSpecialAdmin() ? listed(names, province.getName()) : !children.isEmpty()) {
                        cities.add(province);
                        cityMap.put(province, province.isSpecialAdmin() ? all.get(province) : children);
                    }
                }
            }
        });
    }

    private static boolean listed(JSONArray names, String name) {
        for (int i = 0; i < names.length(); i++) {
            // "广州" matches "广州市"
            JSONObject city = names.optJSONObject(i);
            if (city != null && CityManager.formatCityName(name).equals(CityManager.formatCityName(city.optString("name")))) {
                return true;
            }
        }
        return false;
    }
}
