/*
 * Receives the outcome of an asynchronous reverse lookup: a builder when the data is usable,
 * otherwise a bare Poi.
 */
package com.ellaza.android.query.inverse;

import com.ellaza.android.query.bean.Poi;

/**
 * <b>描述</b>：反编译后数据的监听返回
 * 
 */
public interface InverseListener {

	/**
	 * <b>回调</b>：反编译后生成的POI数据
	 */
	void onPoi(Poi poi);

	void onInverseBuilt(InversePoiBuilder builder);
}
