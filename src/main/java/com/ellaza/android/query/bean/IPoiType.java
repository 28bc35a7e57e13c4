package com.ellaza.android.query.bean;

/** A POI kind with a name and the group it comes from. */
public interface IPoiType extends PoiTag {
	String getPoiTypeName();

	POIGroup getGroup();
}
