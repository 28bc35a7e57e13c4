/*
 * Receives one reverse-geocode answer, where obj carries the data and success tells whether it can
 * be used.
 */
package com.ellaza.android.query.inverse.geocode;

public interface GeocodeCallback {
	public void onResult(Object obj, boolean success);
}
