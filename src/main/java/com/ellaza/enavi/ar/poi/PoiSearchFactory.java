/*
 * Creates PoiSearch instances; create() returns a new object on every call, so searchers never
 * share one through it.
 */
package com.ellaza.enavi.ar.poi;

import com.ellaza.poiquery.PoiSearch;

/** PoiSearch工厂方法类 */
public class PoiSearchFactory {

	/**
	 * 创建一个PoiSearch
	 * 
	 * @return 新建的PoiSearch
	 */
	public static PoiSearch create() {
		return new PoiSearch();
	}

	public static class PoiSearchHolder {
		private final static PoiSearch INSTANCE = new PoiSearch();
	}
}
