package com.ellaza.android.query.poisearch.result;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;

/**
 * Holds the POIs of a {@link PoiSearch} as a list of {@link Poi}.
 */
public class PoiListResult extends BaseSearchResult{

	/**
	 * Stored as passed. getPois returns this same list, not a copy.
	 */
	private ArrayList<Poi> pois;
	
	/**
	 * Constructor with parameters
	 * 
	 * @param search
	 * 		search.
	 */
	public PoiListResult(PoiSearch search, ArrayList<Poi> pois, EnumRespStatus status) {
		this.search = search;
		this.status = status;
		this.pois = pois;
	}

	/**
	 * @return the pois
	 */
	public ArrayList<Poi> getPois() {
		return pois;
	}
}
