/*
 * A single-method callback that receives one Poi.
 */
package com.ellaza.android.listener;

import com.ellaza.android.query.bean.Poi;

/**
 * Poi回调
 */
public interface PoiCallback {
	void onPoi(Poi poi);
}
