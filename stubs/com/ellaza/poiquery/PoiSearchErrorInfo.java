// Stand-in for the native engine's POI search error value.
package com.ellaza.poiquery;

public class PoiSearchErrorInfo {
	public int code;
}
