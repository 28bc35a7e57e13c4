package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.controller.CurrCityManager;

/** The city the search centre searches in, and the names of cities under points. */
public class SearchCityController {
	public static final class InstanceHolder {
		public static final SearchCityController INSTANCE = new SearchCityController();
	}

	/** The name of the city at a point, or null where no city is known. */
	public String getCityName(Point point) {
		if (point == null) {
			return null;
		}
		try {
			return CityManager.getInstance().getCityByPosition(point).getName();
		} catch (CityManager.CityNoExistException e) {
			return null;
		}
	}

	/** The city where the user is located, found as the city list finds it; otherwise before a fix or where no city is known. */
	public String getLocatedCityName(String otherwise) {
		String name = DownloadManager.getInstance().isLocated()
				? getCityName(LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint()) : null;
		return name == null ? otherwise : name;
	}

	/** Makes the city the search city; notify tells CurrCityManager's listeners. */
	public void setCurrentCity(PoiCity city, boolean notify) {
		if (notify) {
			CurrCityManager.getInstance().setCurrentCity(city);
		} else {
			CurrCityManager.getInstance().setCurrentCityQuietly(city);
		}
	}

	public PoiCity getCurrentCity() {
		return CurrCityManager.getInstance().getCurrentCity();
	}
}
