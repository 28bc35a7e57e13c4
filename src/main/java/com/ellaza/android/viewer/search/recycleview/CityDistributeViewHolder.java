/*
 * Result-row holder wrapping a CorrectViewer, adding nothing beyond its base class.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CityDistributeViewHolder extends BaseResultViewHolder {

	public CityDistributeViewHolder(final CorrectViewer viewer) {
		super(viewer);
	}

}
