package com.ellaza.android.query.bean;

import java.io.Serializable;

/** A mark on a Poi saying what kind of point it is (POIType, or a server category). */
public interface PoiTag extends Serializable {
}
