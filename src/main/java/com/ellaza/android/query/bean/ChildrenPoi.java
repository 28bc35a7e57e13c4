package com.ellaza.android.query.bean;

import java.util.ArrayList;

public class ChildrenPoi {
	private ArrayList<Poi> pois;
	private ChildPoiTag tag;

	/**
	 * @return the pois
	 */
	public ArrayList<Poi> getPois() {
		// Never returns null. An empty list is created and kept, so callers can add to it
		// directly.
		if (pois == null) {
			pois = new ArrayList<Poi>();
		}
		return pois;
	}

	/**
	 * @param pois the pois to set
	 */
	public void setPois(ArrayList<Poi> pois) {
		this.pois = pois;
	}

	/**
	 * @return the tag
	 */
	public ChildPoiTag getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(ChildPoiTag tag) {
		this.tag = tag;
	}
}
